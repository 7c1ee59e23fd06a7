/*
 * Runs the install4jc compiler as an Ant task and adds install4j's build selection, media type and
 * variable options to the command prepared by the base task. Nested variable elements are checked
 * when added. They are joined into one -D argument of comma-separated [ID:]NAME=VALUE entries,
 * matching how the command-line helper splits -D on commas. A variable file is passed by path with
 * -f.
 */
package com.install4j;

import com.melmedor.BaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;

public class Install4JTask extends BaseTask {

  private boolean buildSelected = false;
  private String buildIds = null;
  private String mediaTypes = null;
  private List variables = new ArrayList();
  private File variablefile = null;

  public void setBuildSelected(boolean buildSelected) {
    this.buildSelected = buildSelected;
  }

  /**
   * Ant calls this after the nested element's attributes are set, so check sees them; a failing
   * check throws BuildException and the variable is not added.
   */
  public void addConfiguredVariable(Variable variable) {
    variable.check();
    variables.add(variable);
  }

  public void setVariablefile(File variablefile) {
    this.variablefile = variablefile;
  }

  public void setBuildIds(String buildIds) {
    this.buildIds = buildIds;
  }

  public void setMediaTypes(String mediaTypes) {
    this.mediaTypes = mediaTypes;
  }

  protected String getApplicationName() {
    return "install4j";
  }

  protected String getExecutableFileNameWindows() {
    return "install4jc.exe";
  }

  protected String getExecutableFileNameUnix() {
    return "install4jc";
  }

  /**
   * Each flag and its value are added as separate arguments, and unset options add nothing;
   * build-selected and build ids may both be passed, which install4jc rejects.
   */
  protected void addAdditionalOptions(List commands) {
    if (buildSelected) {
      commands.add("-s");
    }
    if (buildIds != null) {
      commands.add("-b");
      commands.add(buildIds);
    }
    if (mediaTypes != null) {
      commands.add("-m");
      commands.add(mediaTypes);
    }
    if (variablefile != null) {
      commands.add("-f");
      commands.add(variablefile.getPath());
    }
    if (variables.size() > 0) {
      commands.add("-D");
      commands.add(getVariablesCommandLineValue());
    }
  }

  /**
   * Variables (a, 1) and (mediafileId 7, b, 2) give "a=1,7:b=2", with commas only between entries.
   */
  private Object getVariablesCommandLineValue() {
    StringBuffer variables = new StringBuffer();
    for (Iterator it = this.variables.iterator(); it.hasNext();) {
      Variable variable = (Variable) it.next();
      if (variable.mediafileId != null) {
        variables.append(variable.mediafileId);
        variables.append(':');
      }
      variables.append(variable.name);
      variables.append('=');
      variables.append(variable.value);
      if (it.hasNext()) {
        variables.append(',');
      }
    }
    return variables.toString();
  }

  public static class Variable {
    private String name;
    private String value;
    private String mediafileId;

    public void setName(String name) {
      this.name = name;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public void setMediafileId(String mediafileId) {
      this.mediafileId = mediafileId;
    }

    /**
     * The name is trimmed and must not be empty. The value may be empty but must not contain a
     * comma, and mediafileId is not checked.
     */
    private void check() throws BuildException {
      if (name == null) {
        throw new BuildException("The property 'name' of all variable elements must be set.");
      }
      name = name.trim();
      if (name.length() == 0) {
        throw new BuildException("The property 'name' of all variable elements must not be empty.");
      }
      if (value == null) {
        throw new BuildException("The property 'value' of all variable elements must be set.");
      }
      // Commas are rejected because the definitions are joined with commas and split on commas
      // again by install4jc.
      if (value.indexOf(',') >= 0) {
        throw new BuildException("The property 'value' of variable '" + name + "' must not contain a comma.");
      }
    }
  }

}
