package com.framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * An Ant task that runs the command-line compiler of a tool installed on this machine. The tool's
 * executable is looked up in the bin folder of the tool's installation (attribute "home", else the
 * property "&lt;toolName&gt;.home"); the subclass adds its options, then the project file follows.
 * Output goes to the Ant log; a non-zero exit code fails the build.
 */
public abstract class ExternalToolTask extends Task {
    private File home;
    private File projectFile;
    private boolean verbose;
    private boolean quiet;
    private boolean test;
    private boolean debug;
    private String release;
    private File destination;
    private boolean failOnError = true;

    protected abstract String getToolName();

    protected abstract String getExecutableName();

    protected abstract String getWindowsExecutableName();

    protected abstract void addArguments(List<String> args);

    public void setHome(File home) {
        this.home = home;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    public void execute() throws BuildException {
        if (projectFile == null) {
            throw new BuildException("The attribute 'projectFile' must be set.");
        }
        if (!projectFile.isFile()) {
            throw new BuildException("The project file " + projectFile + " does not exist.");
        }
        List<String> args = new ArrayList<String>();
        args.add(findExecutable().getPath());
        if (verbose) {
            args.add("-v");
        }
        if (quiet) {
            args.add("-q");
        }
        if (test) {
            args.add("-t");
        }
        if (debug) {
            args.add("-g");
        }
        if (release != null) {
            args.add("-r");
            args.add(release);
        }
        if (destination != null) {
            args.add("-d");
            args.add(destination.getPath());
        }
        addArguments(args);
        args.add(projectFile.getPath());
        log("Running " + args, Project.MSG_VERBOSE);
        int exitCode = run(args);
        if (exitCode != 0) {
            String message = getToolName() + " failed with exit code " + exitCode;
            if (failOnError) {
                throw new BuildException(message);
            }
            log(message, Project.MSG_ERR);
        }
    }

    private File findExecutable() {
        File toolHome = home;
        if (toolHome == null) {
            String property = getProject() == null ? null : getProject().getProperty(getToolName() + ".home");
            toolHome = property == null ? null : new File(property);
        }
        if (toolHome == null) {
            throw new BuildException("The installation of " + getToolName() + " is not known: set the attribute 'home' or the property '" + getToolName() + ".home'.");
        }
        boolean windows = System.getProperty("os.name", "").startsWith("Windows");
        File executable = new File(new File(toolHome, "bin"), windows ? getWindowsExecutableName() : getExecutableName());
        if (!executable.isFile()) {
            throw new BuildException("The executable " + executable + " does not exist.");
        }
        return executable;
    }

    private int run(List<String> args) {
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            builder.redirectErrorStream(true);
            if (getProject() != null) {
                builder.directory(getProject().getBaseDir());
            }
            Process process = builder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    log(line);
                }
            } finally {
                reader.close();
            }
            return process.waitFor();
        } catch (IOException e) {
            throw new BuildException("Could not run " + getToolName() + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new BuildException("Interrupted while running " + getToolName(), e);
        }
    }
}
