package com.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Base of the Ant task that runs the command-line compiler of the program. The compiler's
 * launcher is looked up next to the jar file that holds the task, which lies in the bin
 * directory of the installation; its output goes to the Ant log, and a failed build fails the
 * task.
 */
public abstract class BaseCompilerTask extends Task {

    /**
     * The name of the program, for messages.
     */
    protected abstract String getProgramName();

    /**
     * The file name of the compiler's launcher on Windows.
     */
    protected abstract String getWindowsExecutable();

    /**
     * The file name of the compiler's launcher on other platforms.
     */
    protected abstract String getLauncherName();

    /**
     * Adds the arguments of the compiler that the task's attributes ask for.
     */
    protected abstract void addArguments(List<String> arguments);

    @Override
    public void execute() throws BuildException {
        File executable = new File(getBinDirectory(), isWindows() ? getWindowsExecutable() : getLauncherName());
        if (!executable.isFile()) {
            throw new BuildException("The " + getProgramName() + " compiler " + executable + " does not exist.");
        }
        List<String> command = new ArrayList<String>();
        command.add(executable.getAbsolutePath());
        addArguments(command);
        log("Running " + command, Project.MSG_VERBOSE);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    log(line);
                }
            } finally {
                reader.close();
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new BuildException(getProgramName() + " compiler failed with exit code " + exitCode);
            }
        } catch (IOException e) {
            throw new BuildException("Could not run the " + getProgramName() + " compiler: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new BuildException("The " + getProgramName() + " compiler was interrupted", e);
        }
    }

    private File getBinDirectory() {
        try {
            File location = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            return location.isFile() ? location.getParentFile() : location;
        } catch (URISyntaxException e) {
            throw new BuildException("Cannot find the installation of " + getProgramName(), e);
        }
    }

    private static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }
}
