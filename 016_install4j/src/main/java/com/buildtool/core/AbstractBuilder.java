package com.buildtool.core;

import com.common.ProgressMonitor;
import com.common.files.FileLocator;
import com.install4j.Install4JApplication;
import com.install4j.config.ProjectConfig;
import com.melmedor.exceptions.BuildException;

import java.io.File;
import java.io.IOException;

/**
 * Base of a build of a project: the monitor it reports to, the application and project it builds
 * for, a temporary directory for intermediate files and cancellation, which the build notices at
 * its next checkCancelled.
 */
public abstract class AbstractBuilder {

    protected ProgressMonitor progressMonitor;
    protected Install4JApplication application;
    protected File tempDir;

    private final ProjectConfig configuration;
    private volatile boolean cancelled;

    protected AbstractBuilder(ProgressMonitor progressMonitor, Install4JApplication application, ProjectConfig configuration) {
        this.progressMonitor = progressMonitor;
        this.application = application;
        this.configuration = configuration;
    }

    /**
     * Starts a build: an earlier cancellation no longer counts. Subclasses build after calling it.
     */
    public void build() throws BuildException, InterruptedException {
        cancelled = false;
    }

    /** Asks the running build to stop. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public ProjectConfig getConfiguration() {
        return configuration;
    }

    /**
     * The directory of the project file, which relative paths of the project are resolved against.
     */
    public File getProjectPath() {
        return configuration.getBaseDirectory();
    }

    /**
     * The temporary directory of this build.
     */
    public File getWorkingDirectory() {
        return tempDir;
    }

    public File resolveProjectFile(String name) {
        return FileLocator.locate(name, configuration);
    }

    public void checkCancelled() throws InterruptedException {
        if (cancelled || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Build was canceled");
        }
    }

    /**
     * Creates a new empty directory under the system's temporary directory, named after the log
     * prefix, and keeps it in tempDir.
     */
    protected void createTempDir() throws BuildException {
        try {
            File file = File.createTempFile(getLogPrefix() + "_build", "");
            if (!file.delete() || !file.mkdirs()) {
                throw new IOException("Could not create the directory " + file);
            }
            tempDir = file;
        } catch (IOException e) {
            throw new BuildException("Could not create a temporary directory: " + e.getMessage(), e);
        }
    }

    /**
     * Removes what the build left behind.
     */
    protected void cleanUp() {
    }

    protected abstract String getLogPrefix();
}
