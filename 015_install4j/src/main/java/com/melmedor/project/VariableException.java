package com.melmedor.project;

/**
 * A compiler variable is undefined or its value refers to itself.
 */
public class VariableException extends RuntimeException {
    public VariableException(String message) {
        super(message);
    }
}
