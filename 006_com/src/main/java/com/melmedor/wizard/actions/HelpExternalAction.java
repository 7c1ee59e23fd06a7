/*
 * Opens the event's action command string in a browser through PlatformHandler.showURL, and shows
 * a browser failure as an error message dialog with no parent window.
 */
package com.melmedor.wizard.actions;

import com.welneria.framework.util.PlatformHandler;
import com.melmedor.Exe4JGUIHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class HelpExternalAction extends AbstractAction {
  public void actionPerformed(ActionEvent e) {
    try {
      PlatformHandler.showURL(e.getActionCommand(), null);
    } catch (PlatformHandler.BrowserException be) {
      Exe4JGUIHelper.showMessage(null, be.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
