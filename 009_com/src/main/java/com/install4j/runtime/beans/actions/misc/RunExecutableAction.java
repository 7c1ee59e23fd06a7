package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * The "Run executable or batch file" action; its properties are the ones its bean info describes.
 */
public class RunExecutableAction extends AbstractInstallOrUninstallAction {
    private String executable;
    private File workingDirectory;
    private String arguments;
    private boolean wait;
    private boolean logArguments;
    private File stdoutFile;
    private File stderrFile;
    private File stdinFile;
    private boolean failOnRedirectionError;

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public boolean isLogArguments() {
        return logArguments;
    }

    public void setLogArguments(boolean logArguments) {
        this.logArguments = logArguments;
    }

    public File getStdoutFile() {
        return stdoutFile;
    }

    public void setStdoutFile(File stdoutFile) {
        this.stdoutFile = stdoutFile;
    }

    public File getStderrFile() {
        return stderrFile;
    }

    public void setStderrFile(File stderrFile) {
        this.stderrFile = stderrFile;
    }

    public File getStdinFile() {
        return stdinFile;
    }

    public void setStdinFile(File stdinFile) {
        this.stdinFile = stdinFile;
    }

    public boolean isFailOnRedirectionError() {
        return failOnRedirectionError;
    }

    public void setFailOnRedirectionError(boolean failOnRedirectionError) {
        this.failOnRedirectionError = failOnRedirectionError;
    }
}
