package com.common;

/**
 * Receives the log and progress of a build. An implementation writes the messages
 * ({@link #logMessage}); progress, indentation and contexts are optional. Indenting pushes a
 * context that prefixes the following messages until it is popped.
 */
public interface ProgressMonitor {

    /**
     * @param verbose whether the message belongs to the verbose output only
     */
    void logMessage(String message, boolean verbose);

    default void log(String message, boolean verbose) {
        logMessage(message, verbose);
    }

    default void print(String message, boolean verbose) {
        logMessage(message, verbose);
    }

    default void logDetail(String message) {
        logMessage(message, true);
    }

    default void logWarning(String message) {
        logMessage(message, false);
    }

    /**
     * Shows the progress (0..1) of the whole build; a null text keeps the current one.
     */
    default void onProgress(String text, float progress) {
    }

    default void setProgress(String text, float progress) {
        onProgress(text, progress);
    }

    default void setStatus(String text, float progress) {
        setProgress(text, progress);
    }

    default void pushContext(String prefix) {
    }

    /**
     * Pushes the current prefix followed by the given one.
     */
    default void pushSubContext(String prefix) {
    }

    default void popContext() {
    }

    default void indent(String prefix) {
        pushSubContext(prefix);
    }

    default void pushIndent(String prefix) {
        pushSubContext(prefix);
    }

    default void unindent() {
        popContext();
    }

    default void outdent() {
        popContext();
    }

    default void popIndent() {
        popContext();
    }

    /**
     * Called once when the build has ended.
     */
    default void finish() {
    }
}
