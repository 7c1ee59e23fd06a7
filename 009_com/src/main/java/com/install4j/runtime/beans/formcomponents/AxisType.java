package com.install4j.runtime.beans.formcomponents;

/**
 * The direction in which a form component lays out its parts.
 */
public enum AxisType {
    HORIZONTAL("Horizontal"),
    VERTICAL("Vertical");

    private final String description;

    AxisType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
