package com.install4j.api.beaninfo;

/**
 * Converts the values of the properties of one class under one editor context to and from the
 * text that the property table shows, optionally with a customizer that edits a value in a dialog.
 */
public interface PropertyConverter {
    /**
     * The editor context of the properties; "defaultConverterContext" for all properties of the
     * class without a context of their own.
     */
    String getContext();

    Class getPropertyClass();

    /**
     * A Component implementing PropertyCustomizer with a no-argument constructor, or null.
     */
    Class getPropertyCustomizerClass();

    boolean supportsFromString();

    String valueToString(Object value);

    Object valueFromString(String text);
}
