package com.install4j.api.beaninfo;

/**
 * Supplies the choices of the properties whose type is the enumeration class.
 */
public interface EnumerationMapper {
    Class getEnumerationClass();

    EnumerationMapEntry[] getEnumerationMapEntries();

    String getContext();
}
