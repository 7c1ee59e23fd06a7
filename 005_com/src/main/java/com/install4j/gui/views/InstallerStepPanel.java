/*
 * Wizard step for configuring the installer, built from three tab panels in this order: screens
 * and actions, custom code, and update options. validateCustomCode returns false when the
 * project's installer custom code has no handlers; in that case it selects the custom code panel,
 * shows a warning and reloads that panel's custom code.
 */
package com.install4j.gui.views;

import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.installer.CustomCodeStep;
import com.install4j.gui.views.installer.UpdateOptionsStepPanel;
import com.install4j.gui.views.installer.tree.ScreensAndActionsStep;

import javax.swing.JOptionPane;

public class InstallerStepPanel extends TabbedStep {
  private static final String STEP_ID = "install4j.steps.installer";
  
  private ScreensAndActionsStep generalPanel;
  private CustomCodeStep codePanel;
  private UpdateOptionsStepPanel optionsPanel;

  public InstallerStepPanel(MainWindow mainWindow, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    super(mainWindow, backAction, nextAction, forwardAction);
  }

  public String getStepKey() {
    return STEP_ID;
  }

  public boolean validateCustomCode() {
    // A handler count of zero is the only case that blocks; any count above zero returns true with
    // no other effect.
    if (getMainWindow().getProject().getInstallerSettings().getCustomCode().getHandlers().size() == 0) {
      selectPanel(codePanel);
      Install4jGui.showMessage(getMainWindow(), "Please specify the location of your custom code first.", JOptionPane.WARNING_MESSAGE);
      selectPanel(codePanel);
      codePanel.reloadCustomCode();
      return false;
    } else
      return true;
  }

  protected String getTitle() {
    return "Configure the installer";
  }

  protected void initComponents() {
    // The parent's initComponents runs first, and then the three panels are added in tab order,
    // each with this step as its owner.
    super.initComponents();
    generalPanel = new ScreensAndActionsStep(this);
    codePanel = new CustomCodeStep(this);
    optionsPanel = new UpdateOptionsStepPanel(this);
    addPanel(generalPanel);
    addPanel(codePanel);
    addPanel(optionsPanel);
  }
}
