package com.install4j.api.beaninfo;

/**
 * One choice of an enumerated property: the text shown to the user and the value set on the bean.
 */
public class EnumerationMapEntry {
    private final String displayName;
    private final Object value;

    public EnumerationMapEntry(String displayName, Object value) {
        this.displayName = displayName;
        this.value = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return displayName;
    }
}
