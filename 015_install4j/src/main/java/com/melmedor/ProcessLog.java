package com.melmedor;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The log of a build. Messages go to a stream as plain text, indented by the current indent.
 * Warnings can be suppressed by their ID, and the progress of the build is kept for the GUI.
 * As a MessageSink it also takes the messages of the launcher compiler, whose prefixes add to
 * the indent.
 */
public class ProcessLog implements Logger, MessageSink {
    private final PrintStream out;
    private final boolean verbose;
    private String indent = "";
    private final Deque<String> prefixes = new ArrayDeque<>();
    private Warnings.SuppressionProvider suppressionProvider;
    private String status;
    private float progress;

    public ProcessLog(PrintStream out, boolean verbose) {
        this.out = out;
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setSuppressionProvider(Warnings.SuppressionProvider suppressionProvider) {
        this.suppressionProvider = suppressionProvider;
    }

    public Warnings.SuppressionProvider getSuppressionProvider() {
        return suppressionProvider;
    }

    public void setIndent(String indent) {
        this.indent = indent == null ? "" : indent;
    }

    public String getIndent() {
        return indent;
    }

    @Override
    public void info(String message) {
        message(message, LogLevel.INFO, null);
    }

    @Override
    public void verbose(String message) {
        message(message, LogLevel.VERBOSE, null);
    }

    /**
     * A warning whose ID the suppression provider suppresses is dropped. Otherwise the note on
     * how to suppress it follows the message.
     */
    public void warning(String message, String id) {
        message(message, LogLevel.WARNING, id);
    }

    public synchronized void message(String message, LogLevel level, String id) {
        if (level == LogLevel.VERBOSE && !verbose) {
            return;
        }
        if (level == LogLevel.WARNING) {
            if (suppressionProvider != null && suppressionProvider.isWarningSuppressed(id)) {
                return;
            }
            message = "Warning: " + message;
            if (suppressionProvider != null && id != null) {
                message += " " + suppressionProvider.suppressionNote(id);
            }
        }
        for (String line : Markup.toPlainText(message).split("\n", -1)) {
            write(line.isEmpty() ? "" : indent + line);
        }
    }

    protected void write(String line) {
        out.println(line);
    }

    /**
     * Writes a line that is already formatted and indented.
     */
    public synchronized void writeLine(String line) {
        write(line);
    }

    /**
     * A null status keeps the previous one.
     */
    public synchronized void progress(String status, float progress) {
        if (status != null) {
            this.status = status;
        }
        this.progress = progress;
    }

    public synchronized String getStatus() {
        return status;
    }

    public synchronized float getProgress() {
        return progress;
    }

    @Override
    public void terminalMessage(String message, boolean verbose) {
        message(message, verbose ? LogLevel.VERBOSE : LogLevel.INFO, null);
    }

    @Override
    public void guiMessage(String message, float percent) {
        progress(message, percent);
    }

    /**
     * Replaces the indent by the prefix until popPrefix.
     */
    @Override
    public synchronized void pushPrefix(String prefix) {
        prefixes.push(getIndent());
        setIndent(prefix);
    }

    /**
     * Adds the prefix to the indent until popPrefix.
     */
    @Override
    public synchronized void addPrefix(String prefix) {
        prefixes.push(getIndent());
        setIndent(getIndent() + prefix);
    }

    @Override
    public synchronized void popPrefix() {
        if (!prefixes.isEmpty()) {
            setIndent(prefixes.pop());
        }
    }

    /**
     * Ends a section of the log that setIndent started.
     */
    public void finish() {
        setIndent("");
    }
}
