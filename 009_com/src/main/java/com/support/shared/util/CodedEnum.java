package com.support.shared.util;

/**
 * An enum whose constants are saved as codes.
 */
public interface CodedEnum<T extends Enum<T>> {

    /**
     * The code that stands for the constant when it is saved.
     */
    String getCode();

    /**
     * All constants of the enum.
     */
    T[] getValues();
}
