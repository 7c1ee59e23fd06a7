package com.install4j.api.beaninfo;

import javax.swing.Icon;

/**
 * One choice of an enumerated property: the text shown to the user and the value set on the bean.
 */
public class EnumerationMapEntry {
    private final String name;
    private final Object object;
    private Icon icon;

    public EnumerationMapEntry(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    /**
     * An entry shown with an icon beside its text.
     */
    public EnumerationMapEntry(String name, Object object, Icon icon) {
        this(name, object);
        this.icon = icon;
    }

    /**
     * The icon shown beside the text, or null.
     */
    public Icon getIcon() {
        return icon;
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
