package com.app.core.ui.text;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A borderless text field for editing inside table cells.
 */
@SuppressWarnings("serial")
public class EditorTextField extends JTextField
{
  public EditorTextField()
  {
    setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
  }
}
