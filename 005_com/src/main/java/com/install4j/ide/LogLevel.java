/*
 * Three logging levels, from none to errors and warnings, each with a display label used by
 * toString and a key from getKey. getValues returns all constants for the KeyedEnum interface.
 */
package com.install4j.ide;

public enum LogLevel implements com.framework.core.util.KeyedEnum<LogLevel> {

    NONE("None", "none"),
    ERRORS("Errors only", "errors"),
    ALL("Errors and Warnings", "all");

    private String label, key;

    LogLevel(String label, String key) {
        this.label = label;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public LogLevel[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
