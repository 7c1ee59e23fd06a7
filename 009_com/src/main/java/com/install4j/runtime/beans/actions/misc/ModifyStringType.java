package com.install4j.runtime.beans.actions.misc;

/**
 * How a value is modified: the new part is appended, prepended or replaces it.
 */
public enum ModifyStringType {
    APPEND("Append"),
    PREPEND("Prepend"),
    REPLACE("Replace");

    private final String description;

    ModifyStringType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
