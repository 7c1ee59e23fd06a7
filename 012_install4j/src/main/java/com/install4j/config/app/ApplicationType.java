package com.install4j.config.app;

/**
 * The applications of a project's installer.
 */
public enum ApplicationType {
    INSTALL("installer"),
    UNINSTALL("uninstaller");

    private final String id;

    ApplicationType(String id) {
        this.id = id;
    }

    /**
     * The id of the application's node in the installer tree.
     */
    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return id;
    }
}
