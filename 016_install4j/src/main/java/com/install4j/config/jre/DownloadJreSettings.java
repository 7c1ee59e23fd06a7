package com.install4j.config.jre;

import com.install4j.config.ProjectConfig;

/**
 * JRE settings of a media file that downloads its JRE from a base URL.
 */
public class DownloadJreSettings extends JreSettings {
    private String baseUrl;
    private String archivePath;

    public DownloadJreSettings(ProjectConfig project) {
        super(project);
    }

    @Override
    public boolean isDownload() {
        return true;
    }

    public String getBaseUrl(boolean resolve) {
        return resolve(baseUrl, resolve);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getArchivePath(boolean resolve) {
        return resolve(archivePath, resolve);
    }

    public void setArchivePath(String archivePath) {
        this.archivePath = archivePath;
    }
}
