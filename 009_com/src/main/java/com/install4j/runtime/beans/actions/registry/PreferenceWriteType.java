package com.install4j.runtime.beans.actions.registry;

/**
 * The type of the value that the "Set preference key" action writes.
 */
public enum PreferenceWriteType {
    STRING("String"),
    INT("Integer"),
    LONG("Long"),
    FLOAT("Float"),
    DOUBLE("Double"),
    BOOLEAN("Boolean");

    private final String description;

    PreferenceWriteType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
