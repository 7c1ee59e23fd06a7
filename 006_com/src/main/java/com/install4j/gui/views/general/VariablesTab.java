/*
 * Hosts a VariablesTable for user variables, with an explanatory text below it. The table is built
 * with the frame and with this tab as its modification listener. It is initialised in initConfig,
 * refreshed through sync each time the tab is selected, and told to stop editing when the config
 * is synchronized.
 */
package com.install4j.gui.views.general;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.GeneralSection;
import com.install4j.gui.views.common.variables.VariablesTable;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class VariablesTab extends AbstractTab implements VariablesTable.ModificationListener {

  private static final String HELP_ID = "install4j.steps.general.variables";

  private VariablesTable variablesTable;
  private DisplayTextArea dtxaInfo;

  private static final String INFO_TEXT = "User variables can be used in all text fields in install4j by " +
          "surrounding the variable name with % signs, like %VARIABLE%. You can override variable values for " +
          "each media set. \n\nNote that you can also specify variable values from the install4j ant task.";

  public VariablesTab(final GeneralSection section) {
    super(section);
  }

  /**
   * Sets the frame's modified flag directly; the table was given this tab as its listener in
   * setupControls.
   */
  public void modfied() {
    getFrame().setConfigModified(true);
  }

  public String getHeaderDescriptionText() {
    return "In this step, you can define user variables. User variables can be used in many places " +
            "in the install4j GUI to customize your build process. All user variables are also available " +
            "in custom actions.";
  }

  public void initConfig(boolean newConfig) {
    variablesTable.init();
  }

  public void synchronizeConfig() {
    super.synchronizeConfig();
    // Runs after the base synchronization and ends any cell edit still open in the table.
    variablesTable.stopEditing();
  }
  
  public void invalidateDisplayTextAreas() {
    dtxaInfo.invalidate();
  }

  protected String getHelpId() {
    return HELP_ID;
  }

  protected void setupControls() {
    super.setupControls();
    dtxaInfo = new DisplayTextArea();
    dtxaInfo.setText(INFO_TEXT);
    variablesTable = new VariablesTable(getFrame(), this);
  }

  protected void setupComponent() {
    super.setupComponent();

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);

    // The table takes all extra width and height in row 0, while the info text below it only
    // stretches horizontally.
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(variablesTable, gridBagConstraints);
    
    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(dtxaInfo, gridBagConstraints);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
  }


  /**
   * Refreshes the table every time the tab is selected, after the base class has handled the
   * selection.
   */
  public void select() {
    super.select();
    variablesTable.sync();
  }
}
