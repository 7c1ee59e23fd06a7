/*
 * Ant task that turns its attributes and nested variable elements into arguments for the
 * install4jc executable, which ExternalToolTask launches. Ant calls the setters to store values in
 * fields. addConfiguredVariable validates and collects each nested variable, and addArguments
 * later maps each set value to one flag. The flags are the ones Install4jCommandLine.Options
 * parses: -n, -s, -b, -m, -f and -D.
 */
package com.install4j;

import com.framework.ExternalToolTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;

public class Install4jAntTask extends ExternalToolTask {
    private boolean faster = false;
    private boolean buildSelected = false;
    /**
     * Passed through unchanged as the -b value; the command line splits it on commas or
     * semicolons.
     */
    private String buildIds = null;
    private String mediaTypes = null;
    /**
     * Kept in declaration order, which formatVariables preserves in the -D value.
     */
    private List<Variable> variables = new ArrayList<Variable>();
    private File varFile = null;

    public void setFaster(boolean faster) {
        this.faster = faster;
    }

    public void setBuildSelected(boolean buildSelected) {
        this.buildSelected = buildSelected;
    }

    public void addConfiguredVariable(Variable variable) {
        // Ant calls this once the element's attributes are set, so a missing name or value fails
        // the build here.
        variable.validate();
        variables.add(variable);
    }

    public void setVarFile(File varFile) {
        this.varFile = varFile;
    }

    public void setBuildIds(String buildIds) {
        this.buildIds = buildIds;
    }

    public void setMediaTypes(String mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    @Override
    protected String getToolName() {
        return "install4j";
    }

    @Override
    protected String getWindowsExecutableName() {
        return "install4jc.exe";
    }

    @Override
    protected String getExecutableName() {
        return "install4jc";
    }

    /**
     * A flag is added only when its option is set, so the false and null field defaults add
     * nothing. All variables are joined into a single -D argument rather than one per variable.
     */
    @Override
    protected void addArguments(List<String> args) {
        if (faster) {
        args.add("-n");
        }
        if (buildSelected) {
        args.add("-s");
        }
        if (buildIds!=null) {
        args.add("-b");
        args.add(buildIds);
        }
        if (mediaTypes!=null) {
        args.add("-m");
        args.add(mediaTypes);
        }
        if (varFile!=null) {
        args.add("-f");
        args.add(varFile.getPath());
        }
        if (variables.size() > 0) {
        args.add("-D");
        args.add(formatVariables());
        }
    }

    /**
     * Joins the variables as [mediaSetId:]name=value separated by commas, with no trailing comma.
     * Example: (name a, value 1) then (mediaSetId 7, name b, value 2) yields a=1,7:b=2. The
     * command line splits -D on commas, which is why validate rejects commas in values.
     */
    private String formatVariables() {
        StringBuffer buffer = new StringBuffer();
        for (Iterator<Variable> it = variables.iterator(); it.hasNext();) {
            Variable var = it.next();
            if (var.mediaSetId != null) {
                buffer.append(var.mediaSetId);
                buffer.append(':');
            }
            buffer.append(var.name);
            buffer.append('=');
            buffer.append(var.value);
            if (it.hasNext()) {
                buffer.append(',');
            }
        }
        return buffer.toString();
    }

    public static class Variable {
        private String name;
        private String value;
        private String mediaSetId;

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setMediaSetId(String mediaSetId) {
            this.mediaSetId = mediaSetId;
        }

        /**
         * The name is trimmed and must not be empty. The value may be empty but must not be null
         * and must not contain a comma.
         * mediaSetId is not checked.
         */
        private void validate() throws BuildException {
            if (name==null) {
                throw new BuildException("The property 'name' of all variable elements must be set.");
            }
            // Trimming replaces the stored name, so formatVariables writes the trimmed form.
            name = name.trim();
            if (name.length() == 0) {
                throw new BuildException("The property 'name' of all variable elements must not be empty.");
            }
            if (value==null) {
                throw new BuildException("The property 'value' of all variable elements must be set.");
            }
            if (value.indexOf(',') >= 0) {
                throw new BuildException("The property 'value' of variable '" + name + "' must not contain a comma.");
            }
        }
    }
}
