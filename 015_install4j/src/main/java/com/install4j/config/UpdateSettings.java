package com.install4j.config;

/**
 * Where updates are published: the URL of updates.xml and, optionally, another base URL for the
 * media files.
 */
public class UpdateSettings extends ProjectNode {
    private String updatesUrl = "";
    private boolean baseUrlEnabled;
    private String baseUrl = "";

    public UpdateSettings(ProjectConfig project) {
        super(project);
    }

    public String getUpdatesUrl(boolean resolve) {
        return resolve(updatesUrl, resolve);
    }

    public void setUpdatesUrl(String updatesUrl) {
        this.updatesUrl = updatesUrl;
    }

    public boolean isBaseUrlEnabled() {
        return baseUrlEnabled;
    }

    public void setBaseUrlEnabled(boolean baseUrlEnabled) {
        this.baseUrlEnabled = baseUrlEnabled;
    }

    public String getBaseUrl(boolean resolve) {
        return resolve(baseUrl, resolve);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
