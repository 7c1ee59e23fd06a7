/*
 * Passes the event's action command to PlatformHandler.sendMail with two empty strings, and shows
 * any exception it throws as an error message dialog with no parent.
 */
package com.melmedor.wizard.actions;

import com.welneria.framework.util.PlatformHandler;
import com.melmedor.Exe4JGUIHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class HelpMailtoAction extends AbstractAction {
  public void actionPerformed(ActionEvent e) {
    try {
      PlatformHandler.sendMail(e.getActionCommand(), "", "", null);
    } catch (Exception be) {
      Exe4JGUIHelper.showMessage(null, be.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
