package com.install4j.gui.views.common.variables.installer;

import com.install4j.config.StringVariableResolver;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.variables.VariableContext;
import com.install4j.config.variables.VariableInfo;
import com.install4j.gui.views.common.variables.VariableDescriptionDialog;
import com.install4j.gui.views.common.variables.VariableDialogProvider;

import java.awt.Window;
import java.util.List;

/**
 * The variable dialog for values resolved while the installer runs, for the application selected
 * in the installer step.
 */
public class InstallerVariableDialog extends VariableDescriptionDialog {

  private ApplicationEntry application;

  public InstallerVariableDialog(Window owner, VariableDialogProvider provider, VariableContext context) {
    super(owner, provider, context);
  }

  public ApplicationEntry getApplication() {
    return application;
  }

  public void setApplication(ApplicationEntry application) {
    this.application = application;
    setTitle(application == null ? "Insert Installer Variable" : "Insert Installer Variable - " + application.getDisplayName());
  }

  @Override
  protected List<VariableInfo> getVariables() {
    return StringVariableResolver.launcherVariableDescriptions;
  }

  @Override
  protected String getVariableText(String name) {
    return "${installer:" + name + "}";
  }
}
