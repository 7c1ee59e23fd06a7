package com.melmedor;

/**
 * Receives the messages of a build step. Verbose messages are only shown in verbose builds.
 */
public interface Logger {
    void info(String message);

    void verbose(String message);

    /**
     * A verbose message goes to verbose, any other to info.
     */
    default void log(String message, boolean verbose) {
        if (verbose) {
            verbose(message);
        } else {
            info(message);
        }
    }
}
