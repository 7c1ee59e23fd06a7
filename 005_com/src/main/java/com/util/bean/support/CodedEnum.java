package com.util.bean.support;

/**
 * An enum whose constants are saved as a code: getCodeString gives the saved form of a constant
 * and getValues all constants to look it up among.
 */
public interface CodedEnum<T extends Enum<T>> {

    String getCodeString();

    T[] getValues();
}
