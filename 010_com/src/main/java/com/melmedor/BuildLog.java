package com.melmedor;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The log of a build that prints to a stream: messages with the current indentation, verbose
 * messages only in verbose builds, and the status text with the overall progress.
 */
public class BuildLog implements ProgressListener {

    /**
     * Writes nothing; for steps whose messages nobody reads.
     */
    public static final BuildLog SILENT = new BuildLog(new PrintStream(OutputStream.nullOutputStream()), false);

    private final PrintStream out;
    private final boolean verbose;
    private final Deque<String> indents = new ArrayDeque<String>();
    private String indent = "";
    private String status;
    private float progress;

    public BuildLog(PrintStream out, boolean verbose) {
        this.out = out;
        this.verbose = verbose;
    }

    /**
     * @param verbose whether the message belongs to the verbose output only
     */
    public void message(String message, boolean verbose) {
        if (!verbose || this.verbose) {
            out.println(indent + message);
        }
    }

    public void increaseIndent(String addedIndent) {
        indents.push(indent);
        indent = indent + addedIndent;
    }

    public void decreaseIndent() {
        indent = indents.isEmpty() ? "" : indents.pop();
    }

    public void log(String message, boolean verbose) {
        message(message, verbose);
    }

    public void pushIndent(String addedIndent) {
        increaseIndent(addedIndent);
    }

    public void popIndent() {
        decreaseIndent();
    }

    /**
     * Records the progress (0..1); a new status text is printed once.
     */
    public void setStatus(String text, float progress) {
        this.progress = progress;
        if (text != null && !text.equals(status)) {
            status = text;
            message(text, false);
        }
    }

    public float getProgress() {
        return progress;
    }

    public void addMessage(String message, boolean verbose) {
        message(message, verbose);
    }
}
