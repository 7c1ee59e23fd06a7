package com.install4j.gui.views.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks the user for one line of text, e.g. a key store password. Built step by step:
 * {@code InputDialog.create(parent).message(...).title(...).password(true).show()}.
 */
public class InputDialog {
  private final Window parent;
  private String message;
  private String error;
  private String title = "Input";
  private boolean password;

  private InputDialog(Window parent) {
    this.parent = parent;
  }

  public static InputDialog create(Window parent) {
    return new InputDialog(parent);
  }

  public InputDialog message(String message) {
    this.message = message;
    return this;
  }

  /**
   * A message about a previous failed attempt, shown above the field; null for none.
   */
  public InputDialog error(String error) {
    this.error = error;
    return this;
  }

  public InputDialog title(String title) {
    this.title = title;
    return this;
  }

  /**
   * Whether the input is hidden as it is typed.
   */
  public InputDialog password(boolean password) {
    this.password = password;
    return this;
  }

  /**
   * Shows the dialog and waits; the entered text, or null if the user cancelled.
   */
  public String show() {
    if (SwingUtilities.isEventDispatchThread()) {
      return showNow();
    }
    final String[] result = new String[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          result[0] = showNow();
        }
      });
    } catch (Exception e) {
      return null;
    }
    return result[0];
  }

  private String showNow() {
    JTextField field = password ? new JPasswordField(25) : new JTextField(25);
    JPanel panel = new JPanel(new BorderLayout(0, 6));
    JPanel labels = new JPanel(new BorderLayout(0, 4));
    if (error != null) {
      JLabel errorLabel = new JLabel(error);
      errorLabel.setForeground(Color.RED);
      labels.add(errorLabel, BorderLayout.NORTH);
    }
    if (message != null) {
      labels.add(new JLabel(message), BorderLayout.CENTER);
    }
    panel.add(labels, BorderLayout.NORTH);
    panel.add(field, BorderLayout.CENTER);
    int option = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (option != JOptionPane.OK_OPTION) {
      return null;
    }
    return password ? new String(((JPasswordField) field).getPassword()) : field.getText();
  }
}
