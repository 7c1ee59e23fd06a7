package com.shared.util.enums;

/**
 * An enum whose constants are saved in a project by a value code.
 */
public interface PersistentEnum<T extends Enum<T>> {

    /**
     * The code that stands for the constant in a project file.
     */
    String getValue();

    /**
     * All constants of the enum.
     */
    T[] all();
}
