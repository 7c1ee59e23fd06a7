package com.install4j.core;

/**
 * Thrown when the user cancels a running operation.
 */
public class CancelledException extends RuntimeException {

    public CancelledException() {
        super("cancelled");
    }

    public CancelledException(String message) {
        super(message);
    }
}
