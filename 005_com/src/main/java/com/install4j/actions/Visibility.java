/*
 * Three visibility levels, each with a display label and a numeric level from 1 to 3 that is
 * exposed as a string.
 */
package com.install4j.actions;

import com.toolkit.core.beans.ValueEnum;

/**
 * Visibility levels
 */
public enum Visibility implements ValueEnum<Visibility> {

    VISIBLE("Always visible", 1),
    SAFE("Safe back button", 2),
    HIDDEN("Always hidden", 3);

    private int level;
    private String label;

    private Visibility(String label, int level) {
        this.label = label;
        this.level = level;
    }

    @Override
    public String toString() {
        return label;
    }

    public String getLevelString() {
        return String.valueOf(level);
    }

    /**
     * Returns a new array of all constants in declaration order.
     */
    public Visibility[] getValues() {
        return values();
    }
}
