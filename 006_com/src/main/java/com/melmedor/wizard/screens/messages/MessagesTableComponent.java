/*
 * Supplies the table used to view and override the message texts. Its model is a
 * MessagesTableModel that shares this component's parent window and wizard. Resetting every entry
 * needs the user's confirmation first.
 */
package com.melmedor.wizard.screens.messages;

import com.welneria.framework.gui.overridetable.OverrideTableComponent;
import com.welneria.framework.gui.overridetable.OverrideTableModel;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.Window;

import javax.swing.JOptionPane;

public class MessagesTableComponent extends OverrideTableComponent {

  private Window parentWindow;
  private MelmeDorWizard melmeDorWizard;

  /**
   * Both fields are set before initComponent() runs, because createTableModel() passes them on to
   * the model.
   */
  public MessagesTableComponent(Window parentWindow, MelmeDorWizard melmeDorWizard) {
    this.parentWindow = parentWindow;
    this.melmeDorWizard = melmeDorWizard;
    initComponent();
  }

  /**
   * Returns true only when the helper dialog returns JOptionPane.YES_OPTION. Any other return
   * value counts as "No" and leaves the messages untouched.
   */
  protected boolean reallyResetAll() {
    return (Exe4JGUIHelper.showOptionDialog(parentWindow,
            "Really reset all messages to default?",
            new String[]{"Yes", "No"},
            3) == JOptionPane.YES_OPTION);
  }

  protected OverrideTableModel createTableModel() {
    return new MessagesTableModel(parentWindow,melmeDorWizard);
  }
}
