package com.core.build;

import com.common.ProgressLog;
import com.common.util.InstallerException;
import com.install4j.Install4JApplication;
import com.install4j.config.Project;

import java.io.File;
import java.io.IOException;

/**
 * Base of the builders: the log they report to, the application and project they build for, a
 * temporary directory for their intermediate files and cancellation, which the builder notices
 * at its next checkCancelled.
 */
public abstract class AbstractBuilder {

    protected ProgressLog progressLog;
    protected Install4JApplication application;
    protected Project project;
    protected File tempDir;

    private volatile boolean cancelled;

    protected AbstractBuilder(ProgressLog progressLog, Install4JApplication application, Project project) {
        this.progressLog = progressLog;
        this.application = application;
        this.project = project;
    }

    /**
     * Starts a build: an earlier cancellation no longer counts. Subclasses build after calling it.
     */
    public void build() throws InstallerException, InterruptedException {
        cancelled = false;
    }

    /** Asks the running build to stop. */
    public void cancel() {
        cancelled = true;
    }

    /** The log this builder reports to; callers also name it getLog and getReporter. */
    public ProgressLog getProgressLog() {
        return progressLog;
    }

    public ProgressLog getLog() {
        return progressLog;
    }

    public ProgressLog getReporter() {
        return progressLog;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void checkCancelled() throws InterruptedException {
        if (cancelled || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Build was canceled");
        }
    }

    /**
     * Creates a new empty directory under the system's temporary directory and keeps it in
     * tempDir.
     */
    protected void createTempDir() throws InstallerException {
        try {
            File file = File.createTempFile("i4j_build", "");
            if (!file.delete() || !file.mkdirs()) {
                throw new IOException("Could not create the directory " + file);
            }
            tempDir = file;
        } catch (IOException e) {
            throw new InstallerException("Could not create a temporary directory: " + e.getMessage(), e);
        }
    }
}
