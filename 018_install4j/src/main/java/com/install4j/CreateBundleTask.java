/*
 * Runs the install4j createbundle program as an Ant task, passing an optional output directory,
 * version, id and unpacked flag plus a required Java home. execute first runs the base task's own
 * execute, then rejects a missing Java home, builds the argument array and hands it to Ant's
 * Execute.runCommand.
 */
package com.install4j;

import com.melmedor.BaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Execute;

public class CreateBundleTask extends BaseTask {

    private File javaHome;
    private File outputDirectory;
    private String version;
    private boolean unpacked;
    private String id;

    public void setJavaHome(File javaHome) {
        this.javaHome = javaHome;
    }

    public void setOutputDirectory(File outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setUnpacked(boolean unpacked) {
        this.unpacked = unpacked;
    }


    @Override
    protected String getApplicationName() {
        return "install4j";
    }

    @Override
    protected String getExecutableFileNameWindows() {
        return "createbundle.exe";
    }

    @Override
    protected String getExecutableFileNameUnix() {
        return "createbundle";
    }

    @Override
    public void execute() throws BuildException {
        super.execute();
        // Checked before the command line is built, because createCommandLine reads
        // javaHome.getPath() without a null check.
        if (javaHome == null) {
            throw new BuildException("property \"javahome\" must be set for task " + getTaskName());
        }

        final String[] commandLine = createCommandLine();

        Execute.runCommand(CreateBundleTask.this, commandLine);
    }

    private String[] createCommandLine() throws BuildException {
        final List<String> commandLineList = new ArrayList<String>();
        // Outside Windows the executable path is passed as an argument to /bin/sh rather than
        // being the program run.
        if (!isWindows()) {
            commandLineList.add("/bin/sh");
        }
        commandLineList.add(getExecutableFile().getPath());

        // Each option pair is added only when its value is set, so with nothing set a Unix command
        // is just /bin/sh, the executable path and the Java home path.
        if (outputDirectory != null) {
            commandLineList.add("-o");
            commandLineList.add(outputDirectory.getPath());
        }

        if (version != null) {
            commandLineList.add("-v");
            commandLineList.add(version);
        }

        if (id != null) {
            commandLineList.add("-i");
            commandLineList.add(id);
        }

        if (unpacked) {
            commandLineList.add("-u");
        }

        // The Java home path is always the final argument, after every flag.
        commandLineList.add(javaHome.getPath());

        return commandLineList.toArray(new String[commandLineList.size()]);
    }


}
