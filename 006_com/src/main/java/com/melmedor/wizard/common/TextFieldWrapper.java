/*
 * Callback that EntryDialog uses to wrap each text field before placing it in a card.
 */
package com.melmedor.wizard.common;

import javax.swing.JComponent;
import javax.swing.JTextField;

public interface TextFieldWrapper {
  public static final String SHOW_RUNTIME_VARIABLES = "showRuntimeVariables";

  public JComponent wrapTextField(JTextField textField);
}
