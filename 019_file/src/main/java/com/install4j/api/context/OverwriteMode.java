package com.install4j.api.context;

/**
 * What the installer does when a file it installs already exists. toString gives the text shown
 * to the user.
 */
public enum OverwriteMode {
    NEVER("Never"),
    ALWAYS("Always"),
    IF_NEWER("If newer"),
    IF_NEWER_OTHERWISE_ASK("If newer, otherwise ask"),
    ALWAYS_ASK_EXCEPT_FOR_UPDATE("Always ask except for update"),
    ALWAYS_ASK("Always ask");

    private final String description;

    OverwriteMode(String description) {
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

    public static OverwriteMode getFromIntValue(int intValue) {
        OverwriteMode[] values = values();
        return intValue >= 0 && intValue < values.length ? values[intValue] : null;
    }
}
