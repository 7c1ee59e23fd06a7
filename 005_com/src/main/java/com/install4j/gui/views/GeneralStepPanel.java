package com.install4j.gui.views;

import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.general.AppInfoStep;
import com.install4j.gui.views.general.CompilerVariablesStep;
import com.install4j.gui.views.general.JavaVersionStep;
import com.install4j.gui.views.general.LanguagesStep;
import com.install4j.gui.views.general.ProjectOptionsStep;

/**
 * First step of the main window: application info, Java version, languages, compiler variables
 * and project options, one tab each in this order.
 */
public class GeneralStepPanel extends TabbedStep {
  private static final String STEP_ID = "install4j.steps.general";

  private AppInfoStep identityPanel;
  private JavaVersionStep javaVersionPanel;
  private LanguagesStep languagesPanel;
  private CompilerVariablesStep variablesPanel;
  private ProjectOptionsStep optionsPanel;

  public GeneralStepPanel(MainWindow mainWindow, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    super(mainWindow, backAction, nextAction, forwardAction);
  }

  public String getStepKey() {
    return STEP_ID;
  }

  protected String getTitle() {
    return "Enter general settings";
  }

  /**
   * The application info tab, which holds the project's identity.
   */
  public AppInfoStep getIdentityPanel() {
    return identityPanel;
  }

  protected void initComponents() {
    super.initComponents();
    identityPanel = new AppInfoStep(this);
    javaVersionPanel = new JavaVersionStep(this);
    languagesPanel = new LanguagesStep(this);
    variablesPanel = new CompilerVariablesStep(this);
    optionsPanel = new ProjectOptionsStep(this);
    addPanel(identityPanel);
    addPanel(javaVersionPanel);
    addPanel(languagesPanel);
    addPanel(variablesPanel);
    addPanel(optionsPanel);
  }
}
