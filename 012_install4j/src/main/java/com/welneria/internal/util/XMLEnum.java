package com.welneria.internal.util;

/**
 * An enum stored in project files under its own XML value rather than its constant name.
 */
public interface XMLEnum {

    String getXMLValue();

    /**
     * All constants of the enum, to look up a value that was read.
     */
    Enum[] getXMLEnums();

}
