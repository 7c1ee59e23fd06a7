/*
 * An Ant task that collects its attributes and nested variable elements and turns them into
 * command-line arguments for the compiler launcher that BaseCompilerTask runs.
 */
package com.install4j;

import com.app.BaseCompilerTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;

public class Install4jCompilerTask extends BaseCompilerTask {

    private boolean silent = false;
    private String build = null;
    private String mediaSet = null;
    private List<Variable> variables = new ArrayList<Variable>();
    private File projectFile = null;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void addConfiguredVariable(Variable variable) {
        // validate runs before the element is added, so a bad variable fails the build while the
        // task is being configured.
        variable.validate();
        variables.add(variable);
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setMediaSet(String mediaSet) {
        this.mediaSet = mediaSet;
    }

    @Override
    protected String getProgramName() {
        return "install4j";
    }

    @Override
    protected String getWindowsExecutable() {
        return "install4jc.exe";
    }

    @Override
    protected String getLauncherName() {
        return "install4jc";
    }

    @Override
    protected void addArguments(List<String> arguments) {
        if (silent) {
            arguments.add("-q");
        }
        if (build != null) {
            arguments.add("-b");
            arguments.add(build);
        }
        if (mediaSet != null) {
            arguments.add("-m");
            arguments.add(mediaSet);
        }
        if (projectFile != null) {
            arguments.add(projectFile.getPath());
        }
        if (variables.size() > 0) {
            arguments.add("-D");
            arguments.add(buildVariableArgument());
        }
    }

    /**
     * Joins all variables into one comma-separated string of optional prefix:, name=value. For
     * example, (win, a, 1) and (none, b, 2) give "win:a=1,b=2". Values are appended as they are,
     * without escaping.
     */
    private String buildVariableArgument() {
        StringBuffer result = new StringBuffer();
        for (Iterator<Variable> iterator = variables.iterator(); iterator.hasNext();) {
            Variable variable = iterator.next();
            if (variable.prefix != null) {
                result.append(variable.prefix);
                result.append(':');
            }
            result.append(variable.name);
            result.append('=');
            result.append(variable.value);
            if (iterator.hasNext()) {
                result.append(',');
            }
        }
        return result.toString();
    }


    /**
     * One nested variable element. prefix is optional, while validate requires name and value.
     */
    public static class Variable {
        private String name;
        private String value;
        private String prefix;

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        private void validate() throws BuildException {
            if (name == null) {
                throw new BuildException("The property 'name' of all variable elements must be set.");
            }
            // The trimmed name is stored back, so the argument uses it. value is not trimmed and
            // may be empty.
            name = name.trim();
            if (name.length() == 0) {
                throw new BuildException("The property 'name' of all variable elements must not be empty.");
            }
            if (value == null) {
                throw new BuildException("The property 'value' of all variable elements must be set.");
            }
        }
    }
}
