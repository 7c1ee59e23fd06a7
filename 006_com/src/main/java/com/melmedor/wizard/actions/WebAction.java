/*
 * Button action that opens the one URL given at construction in a browser. Its label and tooltip
 * include the application name, and a browser failure is shown as an error dialog.
 */
package com.melmedor.wizard.actions;

import com.welneria.framework.gui.ButtonAction;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class WebAction extends ButtonAction {
  /**
   * Loaded once for the class and shared by every instance.
   */
  private static final Icon ICON_WEB = Exe4JGUIHelper.loadIcon("web.png");
  private URL target;

  public WebAction(URL target) {
    this.target = target;
    putValue(Action.NAME, MelmeDorApplication.NAME + " on the web");
    putValue(Action.SMALL_ICON, ICON_WEB);
    putValue(Action.SHORT_DESCRIPTION, "Connects you to the " + MelmeDorApplication.NAME + " web site");
  }

  public void actionPerformed(ActionEvent e) {
    try {
      PlatformHandler.showURL(target, null);
    } catch (PlatformHandler.BrowserException be) {
      Exe4JGUIHelper.showMessage(null, be.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
