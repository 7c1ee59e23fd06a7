package com.welrovan.compiler;

import com.common.config.ExecutableSettings;
import com.common.config.LauncherSettings;
import com.common.util.InstallerException;
import com.welrovan.build.LauncherConfig;
import com.welrovan.wizard.steps.CompileStep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compiles a launcher configuration of the launcher wizard: the numbered launcher configuration
 * (LauncherConfig, with Windows paths) is written as "[executable name].config" into the
 * executable's directory, which a relative path takes from the configuration file's directory.
 * The compile step is told of each stage; cancel stops before the next one.
 */
public class ExecutableCompiler {
    private final LauncherSettings config;
    private final CompileStep progress;
    private volatile boolean cancelled;

    public ExecutableCompiler(LauncherSettings config, CompileStep progress) {
        this.config = config;
        this.progress = progress;
    }

    public void cancel() {
        cancelled = true;
    }

    public void compile() throws InterruptedException, IOException, InstallerException {
        ExecutableSettings executable = config.getExecutableSettings();
        String name = executable.getExecutableName(true);
        if (name == null || name.trim().length() == 0) {
            throw new InstallerException("No executable name has been entered.");
        }
        File directory = getOutputDirectory(executable);
        progress.showProgress("Creating the launcher configuration ...");
        checkCancelled();
        LauncherConfig launcherConfig = new LauncherConfig(config, null, "") {
            protected String escapeValue(String value) {
                return value == null ? "" : value.replace('/', '\\');
            }

            protected boolean isAbsolutePath(String path) {
                return path.startsWith("\\") || path.startsWith("/") || (path.length() > 1 && path.charAt(1) == ':');
            }
        };
        java.util.Properties properties = launcherConfig.createProperties();
        checkCancelled();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create the directory " + directory);
        }
        File file = new File(directory, name.trim() + ".config");
        progress.showProgress("Writing " + file.getPath());
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, "launcher config");
        } finally {
            out.close();
        }
        progress.showProgress("The launcher configuration has been written to " + file.getPath());
    }

    private File getOutputDirectory(ExecutableSettings executable) {
        String path = executable.getDirectory(true);
        File directory = new File(path == null || path.length() == 0 ? "." : path);
        if (!directory.isAbsolute() && config.getProjectFile() != null) {
            directory = new File(config.getProjectFile().getAbsoluteFile().getParentFile(), directory.getPath());
        }
        return directory;
    }

    private void checkCancelled() throws InterruptedException {
        if (cancelled || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }
}
