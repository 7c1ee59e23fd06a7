package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The "Run executable or batch file" action; its properties are the ones its bean info describes.
 */
public class RunExecutableAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    /**
     * Starts the executable with the arguments (one a line) in the working directory, with its
     * standard streams redirected to the given files (output without a file is discarded, input
     * without one is empty); waits for it if wait is set.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        if (executable == null || executable.length() == 0) {
            return false;
        }
        List command = new ArrayList();
        command.add(context.getDestinationFile(executable).getPath());
        if (arguments != null) {
            String[] lines = arguments.split("\\r?\\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > 0) {
                    command.add(lines[i]);
                }
            }
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        if (workingDirectory != null) {
            builder.directory(context.getDestinationFile(workingDirectory));
        }
        if (stdoutFile != null) {
            builder.redirectOutput(context.getDestinationFile(stdoutFile));
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        if (stderrFile != null) {
            builder.redirectError(context.getDestinationFile(stderrFile));
        } else {
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        }
        if (stdinFile != null) {
            File input = context.getDestinationFile(stdinFile);
            if (!input.isFile() && failOnRedirectionError) {
                return false;
            }
            if (input.isFile()) {
                builder.redirectInput(input);
            }
        }
        try {
            Process process = builder.start();
            process.getOutputStream().close();
            if (wait) {
                process.waitFor();
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
