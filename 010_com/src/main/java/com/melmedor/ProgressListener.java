package com.melmedor;

/**
 * Receives the messages and the progress of a build step.
 */
public interface ProgressListener extends BuildLogger {

    /**
     * @param verbose whether the message belongs to the verbose output only
     */
    void addMessage(String message, boolean verbose);

    @Override
    default void log(String message, boolean verbose) {
        addMessage(message, verbose);
    }
}
