package com.common.variables;

/**
 * Thrown when a variable in a project string is undefined, recursive or used out of its context.
 */
public class VariableException extends RuntimeException {
    public VariableException(String message) {
        super(message);
    }

    public VariableException(String message, Throwable cause) {
        super(message, cause);
    }
}
