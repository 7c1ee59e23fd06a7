package com.launcherkit.config;

/**
 * Build information of an executable: the version it is built for and the directory of the
 * tools and templates it is built from.
 */
public class BuildInfo {
    private String version = "";
    private String toolDir = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The directory of the templates, or an empty string for the default of the tool settings.
     */
    public String getToolDir() {
        return toolDir;
    }

    public void setToolDir(String toolDir) {
        this.toolDir = toolDir;
    }
}
