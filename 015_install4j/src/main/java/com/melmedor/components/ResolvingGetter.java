package com.melmedor.components;

import java.util.function.Supplier;

/**
 * Reads a configuration value, with compiler variables replaced when resolve is set.
 */
public interface ResolvingGetter<T> {
    T get(boolean resolve);

    /**
     * For values that hold no variables: the flag is ignored.
     */
    static <T> ResolvingGetter<T> ofPrimitive(Supplier<T> getter) {
        return resolve -> getter.get();
    }
}
