package com.welneria.framework.util;

import java.lang.reflect.AccessibleObject;

/**
 * Reflection helpers.
 */
public class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * Makes a field, method or constructor accessible; false if the platform refuses it.
     */
    public static boolean makeAccessible(AccessibleObject object) {
        try {
            object.setAccessible(true);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
