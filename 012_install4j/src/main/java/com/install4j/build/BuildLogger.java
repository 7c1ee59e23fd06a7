package com.install4j.build;

import com.melmedor.Logger;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Properties;

/**
 * The log of a build: prints messages with the current indentation, detail messages only in
 * verbose mode, and gives the build's settings to the steps that read them.
 */
public class BuildLogger implements Logger {

    private final PrintStream out;
    private final boolean verbose;
    private final Properties settings;
    private final Deque<String> indents = new ArrayDeque<String>();
    private String indent = "";
    private float progress;

    public BuildLogger(PrintStream out, boolean verbose, Properties settings) {
        this.out = out;
        this.verbose = verbose;
        this.settings = settings;
    }

    /**
     * @param detail a detail message that is only printed in verbose mode
     */
    public void log(String message, boolean detail) {
        if (!detail || verbose) {
            out.println(indent + message);
        }
    }

    @Override
    public void info(String message) {
        log(message, false);
    }

    @Override
    public void verbose(String message) {
        log(message, true);
    }

    public void pushIndent(String addedIndent) {
        indents.push(indent);
        indent = indent + addedIndent;
    }

    public void popIndent() {
        indent = indents.isEmpty() ? "" : indents.pop();
    }

    /**
     * Records the overall progress of the build (0..1) and logs the message if there is one.
     */
    public void logProgress(String message, float absoluteProgress) {
        progress = absoluteProgress;
        if (message != null) {
            log(message, false);
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * An integer build setting, or the default when it is not set.
     */
    public int getInt(String name, int defaultValue) {
        String value = settings.getProperty(name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
