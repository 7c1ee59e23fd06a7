package com.framework.util;

/**
 * A variable in a text could not be replaced.
 */
public class VariableReplacementException extends Exception {

    public VariableReplacementException(String message) {
        super(message);
    }
}
