package com.framework.core.util;

/**
 * An enum whose constants are kept in files under a key of their own.
 */
public interface KeyedEnum<E extends KeyedEnum<E>> {

    String getKey();

    E[] getValues();
}
