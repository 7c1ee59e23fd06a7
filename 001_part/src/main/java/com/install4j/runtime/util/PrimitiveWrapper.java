package com.install4j.runtime.util;

/**
 * Wraps the primitive result of a compiled script so that Script.evaluate can return it as an
 * Object.
 */
public class PrimitiveWrapper {
    private PrimitiveWrapper() {
    }

    public static Boolean wrap(boolean value) {
        return Boolean.valueOf(value);
    }
}
