package com.app.core;

import com.app.core.ui.ConfirmOption;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The running application: asks the user questions in its dialogs.
 */
public class App
{
  private static final App INSTANCE = new App();

  public static App getInstance()
  {
    return INSTANCE;
  }

  /**
   * Ask the user to choose between two options; closing the dialog chooses the second.
   *
   * @param messageType a JOptionPane message type
   */
  public ConfirmOption confirm(Component parent, String message, ConfirmOption option, ConfirmOption otherOption, int messageType)
  {
    Object[] options = {option, otherOption};
    int choice = JOptionPane.showOptionDialog(parent, message, "Confirm", JOptionPane.DEFAULT_OPTION, messageType, null, options, option);
    return choice == 0 ? option : otherOption;
  }
}
