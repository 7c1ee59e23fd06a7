package com.melmedor.errors;

/**
 * An action did not complete: either the user aborted it, or it failed with a message.
 */
public class AbortableException extends Exception {
    private final boolean aborted;

    public AbortableException(String message, boolean aborted) {
        super(message);
        this.aborted = aborted;
    }

    public boolean isAborted() {
        return aborted;
    }
}
