package com.install4j.runtime.beans.actions.control;

/**
 * How the "Set progress" action changes the progress bar.
 */
public enum ProgressChangeType {
    SET_PERCENT("Set percent value"),
    ADD_PERCENT("Add percent value"),
    SET_TIMER("Set timer");

    private final String description;

    ProgressChangeType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
