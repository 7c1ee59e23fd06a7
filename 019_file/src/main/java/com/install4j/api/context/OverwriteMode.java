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
}
