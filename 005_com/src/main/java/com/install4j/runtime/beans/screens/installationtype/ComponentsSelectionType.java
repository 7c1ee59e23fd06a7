package com.install4j.runtime.beans.screens.installationtype;

/**
 * Which installation components an installation type selects.
 */
public enum ComponentsSelectionType {
    DEFAULT("Default selection"),
    ALL("All components"),
    SPECIFIC("Specific components");

    private final String description;

    ComponentsSelectionType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
