package com.install4j.runtime.beans.actions.registry;

/**
 * What the "Delete preference item" action deletes.
 */
public enum PreferenceDeleteType {
    KEY("Key"),
    NODE("Node"),
    NODE_RECURSIVE("Node and child nodes");

    private final String description;

    PreferenceDeleteType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
