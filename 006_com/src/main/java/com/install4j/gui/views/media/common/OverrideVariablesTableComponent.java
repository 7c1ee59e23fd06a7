/*
 * Specialises the generic override table for a media wizard. It supplies an
 * OverrideVariablesTableModel bound to the wizard and asks the user to confirm before resetting
 * all overrides. initConfig forwards to that model.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.overridetable.OverrideTableComponent;
import com.welneria.framework.gui.overridetable.OverrideTableModel;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.media.MediaWizard;

import javax.swing.JOptionPane;

public class OverrideVariablesTableComponent extends OverrideTableComponent {
  private MediaWizard mediaWizard;

  /**
   * createTableModel reads mediaWizard, so the field is assigned before initComponent() is called.
   */
  public OverrideVariablesTableComponent(MediaWizard mediaWizard) {
    this.mediaWizard = mediaWizard;
    initComponent();
  }

  /**
   * Only the "Yes" answer, at option index 0, allows the reset.
   */
  protected boolean reallyResetAll() {
    String[] buttons = new String[]{"Yes","No"};
    int result = Install4JGUIHelper.showOptionDialog(mediaWizard, "Really reset all overridden variables to their default values?",
            buttons, JOptionPane.QUESTION_MESSAGE);
    return result == 0;
  }

  protected OverrideTableModel createTableModel() {
    return new OverrideVariablesTableModel(mediaWizard);
  }

  /**
   * The cast holds as long as getTableModel returns the model that createTableModel built.
   */
  public void initConfig() {
    ((OverrideVariablesTableModel)getTableModel()).initConfig();
  }
}
