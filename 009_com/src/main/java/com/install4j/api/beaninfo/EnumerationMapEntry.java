package com.install4j.api.beaninfo;

/**
 * One choice of an enumerated property: the text shown to the user and the value set on the bean.
 */
public class EnumerationMapEntry {
    private final String name;
    private final Object object;

    public EnumerationMapEntry(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public String toString() {
        return name;
    }
}
