package com.install4j.config.installer;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * The installer settings of a media file: the JRE it runs with and whether it needs administrator
 * rights.
 */
public class InstallerSettings extends ProjectNode {
    private int jreMode;
    private String jrePath;
    private String bundledJrePath;
    private boolean adminRequired;
    private boolean includeJre;

    public InstallerSettings(ProjectConfig project) {
        super(project);
    }

    public int getJreMode() {
        return jreMode;
    }

    public void setJreMode(int jreMode) {
        this.jreMode = jreMode;
    }

    public String getJrePath(boolean resolve) {
        return resolve(jrePath, resolve);
    }

    public void setJrePath(String jrePath) {
        this.jrePath = jrePath;
    }

    public String getBundledJrePath(boolean resolve) {
        return resolve(bundledJrePath, resolve);
    }

    public void setBundledJrePath(String bundledJrePath) {
        this.bundledJrePath = bundledJrePath;
    }

    public boolean isAdminRequired() {
        return adminRequired;
    }

    public void setAdminRequired(boolean adminRequired) {
        this.adminRequired = adminRequired;
    }

    public boolean isIncludeJre() {
        return includeJre;
    }

    public void setIncludeJre(boolean includeJre) {
        this.includeJre = includeJre;
    }
}
