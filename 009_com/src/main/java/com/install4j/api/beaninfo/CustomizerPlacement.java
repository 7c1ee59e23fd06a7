package com.install4j.api.beaninfo;

/**
 * Where a bean customizer is shown in the property sheet of a bean.
 */
public enum CustomizerPlacement {
    BEFORE_PROPERTIES("Before properties"),
    AFTER_PROPERTIES("After properties");

    private final String description;

    CustomizerPlacement(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
