package com.install4j.config.styles;

import java.util.List;

/**
 * Which bean properties of a style entry an override may change: all of them, only the listed
 * ones, or all but the listed ones.
 */
public enum PropertyFilter {
    ALL,
    INCLUDE,
    EXCLUDE;

    public boolean accepts(String propertyName, List<String> propertyNames) {
        switch (this) {
            case INCLUDE:
                return propertyNames.contains(propertyName);
            case EXCLUDE:
                return !propertyNames.contains(propertyName);
            default:
                return true;
        }
    }
}
