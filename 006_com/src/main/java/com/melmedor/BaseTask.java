package com.melmedor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.taskdefs.condition.Os;

/**
 * Ant task that runs an application's command-line executable from its installation directory
 * (attribute homedir, executable in bin/). With a projectfile it compiles that config file with
 * the common options and the subclass's additional options. A subclass that runs its own command
 * calls execute() for the checks of the installation directory alone.
 */
public abstract class BaseTask extends Task {

  private File homeDir;
  private File projectFile;
  private boolean verbose = false;
  private boolean quiet = false;
  private boolean test = false;
  private String release;
  private File destination;
  private String license;

  public void setHomedir(File homeDir) {
    this.homeDir = homeDir;
  }

  public void setProjectfile(File projectFile) {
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

  public void setRelease(String release) {
    this.release = release;
  }

  public void setDestination(File destination) {
    this.destination = destination;
  }

  public void setLicense(String license) {
    this.license = license;
  }

  protected abstract String getApplicationName();

  protected abstract String getExecutableFileNameWindows();

  protected abstract String getExecutableFileNameUnix();

  /**
   * Options of the subclass, added after the common ones and before the project file.
   */
  protected void addAdditionalOptions(List commands) {
  }

  protected boolean isWindows() {
    return Os.isFamily(Os.FAMILY_WINDOWS);
  }

  /**
   * The executable in the bin directory of the installation directory.
   */
  protected File getExecutableFile() throws BuildException {
    if (homeDir == null) {
      throw new BuildException("property \"homedir\" must be set for task " + getTaskName()
          + " (the installation directory of " + getApplicationName() + ")");
    }
    return new File(homeDir, "bin/" + (isWindows() ? getExecutableFileNameWindows() : getExecutableFileNameUnix()));
  }

  public void execute() throws BuildException {
    File executable = getExecutableFile();
    if (!executable.isFile()) {
      throw new BuildException("The " + getApplicationName() + " executable " + executable + " does not exist.");
    }
    if (verbose && quiet) {
      throw new BuildException("The properties \"verbose\" and \"quiet\" of task " + getTaskName()
          + " cannot be set at the same time.");
    }
    if (projectFile != null) {
      if (!projectFile.isFile()) {
        throw new BuildException("The project file " + projectFile + " does not exist.");
      }
      // a non-zero exit code of the compiler fails the build
      Execute.runCommand(this, getCompilerCommandLine(executable));
    }
  }

  private String[] getCompilerCommandLine(File executable) {
    List commands = new ArrayList();
    // outside Windows the executable is a shell script
    if (!isWindows()) {
      commands.add("/bin/sh");
    }
    commands.add(executable.getPath());
    if (verbose) {
      commands.add("-v");
    }
    if (quiet) {
      commands.add("-q");
    }
    if (test) {
      commands.add("-t");
    }
    if (release != null) {
      commands.add("-r");
      commands.add(release);
    }
    if (destination != null) {
      commands.add("-d");
      commands.add(destination.getPath());
    }
    if (license != null) {
      commands.add("-L");
      commands.add(license);
    }
    addAdditionalOptions(commands);
    commands.add(projectFile.getPath());
    return (String[])commands.toArray(new String[commands.size()]);
  }
}
