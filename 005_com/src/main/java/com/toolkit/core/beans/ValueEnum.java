package com.toolkit.core.beans;

/**
 * An enum whose constants a bean property offers for selection: getValues gives them all, and
 * toString is what the user sees.
 */
public interface ValueEnum<T extends Enum<T>> {

    /**
     * All constants of the enum.
     */
    @SuppressWarnings("unchecked")
    default T[] getValues() {
        return (T[])((Enum<?>)this).getDeclaringClass().getEnumConstants();
    }
}
