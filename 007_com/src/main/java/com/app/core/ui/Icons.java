package com.app.core.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons shared by the application's dialogs, loaded from the images folder beside this class.
 */
public class Icons
{
  public static final Icon RENAME = new ImageIcon(Icons.class.getResource("images/rename_16.png"));
}
