package com.install4j.api.context;

/**
 * When the uninstaller removes an installed file. toString gives the text shown to the user.
 */
public enum UninstallMode {
    IF_CREATED("If created"),
    NEVER("Never"),
    ALWAYS("Always"),
    IF_CREATED_BUT_NOT_FOR_UPDATE("If created, but not for update"),
    ALWAYS_BUT_NOT_FOR_UPDATE("Always, but not for update");

    private final String description;

    UninstallMode(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * The number that stands for this mode in the installer's configuration file.
     */
    public int getIntValue() {
        return ordinal();
    }

    public static UninstallMode getFromIntValue(int intValue) {
        UninstallMode[] values = values();
        return intValue >= 0 && intValue < values.length ? values[intValue] : null;
    }
}
