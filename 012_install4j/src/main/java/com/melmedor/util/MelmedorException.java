package com.melmedor.util;

/**
 * Unchecked failure of an operation, carrying the message shown to the user.
 */
public class MelmedorException extends RuntimeException {
    public MelmedorException(String message) {
        super(message);
    }

    public MelmedorException(String message, Throwable cause) {
        super(message, cause);
    }
}
