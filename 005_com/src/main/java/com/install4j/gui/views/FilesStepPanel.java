package com.install4j.gui.views;

import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.components.ComponentTree;
import com.install4j.gui.views.fileentry.FileSetsTreeView;
import com.install4j.gui.views.files.ComponentsStep;
import com.install4j.gui.views.files.DefinitionStep;
import com.install4j.gui.views.files.ResultsStep;

/**
 * Second step of the main window: the distribution tree, the installation components and the
 * resulting files, one tab each in this order.
 */
public class FilesStepPanel extends TabbedStep {
  private static final String STEP_ID = "install4j.steps.files";

  private DefinitionStep definitionPanel;
  private ComponentsStep componentsPanel;
  private ResultsStep resultsPanel;

  public FilesStepPanel(MainWindow mainWindow, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    super(mainWindow, backAction, nextAction, forwardAction);
  }

  public String getStepKey() {
    return STEP_ID;
  }

  protected String getTitle() {
    return "Define the distribution tree";
  }

  /**
   * The tree of file sets and installation directories.
   */
  public FileSetsTreeView getFileList() {
    return definitionPanel.getDefinitionTree();
  }

  /**
   * The tree of installation components.
   */
  public ComponentTree getComponentTree() {
    return componentsPanel.getComponentTree();
  }

  protected void initComponents() {
    super.initComponents();
    definitionPanel = new DefinitionStep(this);
    componentsPanel = new ComponentsStep(this);
    resultsPanel = new ResultsStep(this);
    addPanel(definitionPanel);
    addPanel(componentsPanel);
    addPanel(resultsPanel);
  }
}
