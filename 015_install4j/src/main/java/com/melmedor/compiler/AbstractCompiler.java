package com.melmedor.compiler;

import com.melmedor.ProcessLog;
import com.melmedor.Warnings;
import com.install4j.Install4JApplication;
import com.install4j.config.ProjectConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base of the compilers: the log, the temporary directory and cancellation. A build is
 * cancelled from another thread with cancel; the building thread notices it at its next
 * checkCanceled.
 */
public abstract class AbstractCompiler {
    protected final ProcessLog log;
    protected final Install4JApplication application;
    private final ProjectConfig projectConfig;
    protected File tempDir;
    private volatile boolean canceled;

    protected AbstractCompiler(ProcessLog log, Install4JApplication application, ProjectConfig projectConfig) {
        this.log = log;
        this.application = application;
        this.projectConfig = projectConfig;
    }

    protected abstract String getProductName();

    protected abstract void cleanTemporaryFiles();

    /**
     * Starts the build. Warnings of the log are suppressed as the compiler decides.
     */
    public void build() throws CompilerException, InterruptedException {
        canceled = false;
        if (this instanceof Warnings.SuppressionProvider) {
            log.setSuppressionProvider((Warnings.SuppressionProvider)this);
        }
    }

    public ProcessLog getLog() {
        return log;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void checkCanceled() throws InterruptedException {
        if (canceled || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("The build has been canceled.");
        }
    }

    protected void createTempDir() throws CompilerException {
        try {
            tempDir = Files.createTempDirectory(getProductName()).toFile();
        } catch (IOException e) {
            throw new CompilerException("The directory for temporary files cannot be created: " + e.getMessage());
        }
    }

    public File getTempDir() {
        return tempDir;
    }

    public File resolvePath(String path) {
        return PathResolver.resolve(path, projectConfig);
    }
}
