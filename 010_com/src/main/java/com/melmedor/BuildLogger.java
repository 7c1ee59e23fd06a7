package com.melmedor;

/**
 * The log of a build step: messages with the current indentation (verbose ones only in verbose
 * builds) and the status line with the overall progress.
 */
public interface BuildLogger {

    /**
     * @param verbose whether the message belongs to the verbose output only
     */
    void log(String message, boolean verbose);

    default void info(String message, boolean verbose) {
        log(message, verbose);
    }

    void pushIndent(String indent);

    void popIndent();

    /**
     * Shows the status text (null keeps the current one) and the progress (0..1) of the build.
     */
    void setStatus(String text, float progress);
}
