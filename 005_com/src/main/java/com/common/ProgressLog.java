package com.common;

/**
 * The log of a build as the build steps write it: a title, a status line, the progress, and
 * messages (verbose ones are shown only when asked for). An implementation receives every message
 * through logMessage.
 */
public interface ProgressLog extends ProgressLogger {

    void setTitle(String title);

    void setStatus(String status);

    /**
     * Clears the log before a new build.
     */
    void reset();

    void setProgress(String status, float progress);

    void logMessage(String message, boolean verbose);

    default void log(String message, boolean verbose) {
        logMessage(message, verbose);
    }

    default void message(String message, boolean verbose) {
        logMessage(message, verbose);
    }

    default void addMessage(String message, boolean verbose) {
        logMessage(message, verbose);
    }

    default void info(String message, boolean verbose) {
        logMessage(message, verbose);
    }

    default void progress(String status, float progress) {
        setProgress(status, progress);
    }
}
