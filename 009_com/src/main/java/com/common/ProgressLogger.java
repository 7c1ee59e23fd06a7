package com.common;

/**
 * Receives the progress of a build: messages, the percentage done, a status line and its detail.
 * Indentation groups the messages of one step under the step's message; a logger that shows no
 * structure keeps the default, which shows none.
 */
public interface ProgressLogger {

    /**
     * A message of the build; verbose messages are shown only when the user asked for them.
     */
    void log(String message, boolean verbose);

    /**
     * The progress of the build in percent, with a label or null.
     */
    void setProgress(String label, float progress);

    /**
     * The step the build is at; a logger without a status line logs it as a verbose message.
     */
    default void setStatus(String message) {
        log(message, true);
    }

    /**
     * The detail of the step; a logger without a status line logs it as a verbose message.
     */
    default void setDetail(String message) {
        log(message, true);
    }

    /**
     * Clears the status line.
     */
    default void clearStatus() {
    }

    /**
     * Starts a group of messages shown with the given indentation.
     */
    default void indent(String indentation) {
    }

    /**
     * Ends the group started by the last indent.
     */
    default void unindent() {
    }

    default void pushIndent(String indentation) {
        indent(indentation);
    }

    default void popIndent() {
        unindent();
    }

    default void updateProgress(String label, float progress) {
        setProgress(label, progress);
    }

    /**
     * Indents the messages that follow until endBlock.
     */
    default void beginBlock(String indentation) {
        indent(indentation);
    }

    default void endBlock() {
        unindent();
    }
}
