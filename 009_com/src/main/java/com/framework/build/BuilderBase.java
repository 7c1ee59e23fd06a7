package com.framework.build;

import com.common.ProgressLogger;
import com.core.Application;
import com.core.model.ProjectCache;
import com.framework.config.ConfigContext;
import com.welrovan.errors.InstallException;

import java.io.File;
import java.io.IOException;

/**
 * Base of the builders: the project, the logger of the build, a temporary directory, and the
 * cancel flag that a user sets from another thread.
 */
public abstract class BuilderBase {
    protected ProgressLogger logger;
    protected File tempDir;
    private final Application application;
    private final ConfigContext project;
    private volatile boolean cancelled;

    protected BuilderBase(ProgressLogger logger, Application application, ConfigContext project) {
        this.logger = logger;
        this.application = application;
        this.project = project;
        if (project != null && project.getVariableReplacer() != null) {
            project.getVariableReplacer().setLogger(logger);
        }
        ProjectCache.getInstance().setCurrentProject(project);
    }

    /**
     * Runs the build; the base starts it afresh, so a cancel of an earlier build does not end it.
     */
    public void execute() throws InstallException, InterruptedException {
        cancelled = false;
    }

    /**
     * The name the temporary directory starts with.
     */
    protected abstract String getAppName();

    /**
     * Removes what the build left behind.
     */
    protected abstract void cleanup();

    public void build() throws InstallException, InterruptedException {
        execute();
    }

    public Application getApplication() {
        return application;
    }

    public ProgressLogger getLogger() {
        return logger;
    }

    public File getTempDir() {
        return tempDir;
    }

    /**
     * Creates the temporary directory of the build.
     */
    protected void initialize() throws InstallException {
        try {
            File file = File.createTempFile(getAppName(), "");
            if (!file.delete() || !file.mkdirs()) {
                throw new InstallException("Could not create temporary directory " + file);
            }
            tempDir = file;
        } catch (IOException e) {
            throw new InstallException("Could not create temporary directory", e);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Ends the build at this point when the user canceled it.
     */
    public void checkCancelled() throws InterruptedException {
        if (cancelled) {
            throw new InterruptedException();
        }
    }

    /**
     * A path of the project, relative paths meaning relative to the project file's directory.
     */
    public File resolveFile(String path) {
        return ProjectFiles.locate(path, project);
    }

    public File resolvePath(String path) {
        return resolveFile(path);
    }

    public static File resolveFile(String path, ConfigContext project) {
        return ProjectFiles.locate(path, project);
    }
}
