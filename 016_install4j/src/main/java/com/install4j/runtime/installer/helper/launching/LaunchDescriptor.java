package com.install4j.runtime.installer.helper.launching;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What to start with LaunchHelper.launchApplication: an executable, its arguments and the working
 * directory (null for the current one).
 */
public class LaunchDescriptor {
    private final File executable;
    private final List<String> arguments = new ArrayList<String>();
    private File workingDirectory;

    public LaunchDescriptor(File executable) {
        this.executable = executable;
    }

    public LaunchDescriptor workingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
        return this;
    }

    public LaunchDescriptor argument(String argument) {
        arguments.add(argument);
        return this;
    }

    public File getExecutable() {
        return executable;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    /**
     * The command line: the executable's absolute path followed by the arguments.
     */
    public List<String> getCommand() {
        List<String> command = new ArrayList<String>();
        command.add(executable.getAbsolutePath());
        command.addAll(arguments);
        return command;
    }
}
