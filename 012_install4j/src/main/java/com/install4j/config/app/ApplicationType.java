package com.install4j.config.app;

/**
 * The applications of a project's installer.
 */
public enum ApplicationType {
    INSTALL("installer"),
    UNINSTALL("uninstaller"),
    CUSTOM("custom");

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

    /**
     * The installer for the uninstaller and the other way round; null for custom applications.
     */
    public ApplicationType getComplementaryType() {
        if (this == INSTALL) {
            return UNINSTALL;
        } else if (this == UNINSTALL) {
            return INSTALL;
        }
        return null;
    }

    /**
     * The standard application with the given id, or null for the id of a custom application.
     */
    public static ApplicationType fromId(String id) {
        for (ApplicationType type : values()) {
            if (type != CUSTOM && type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
