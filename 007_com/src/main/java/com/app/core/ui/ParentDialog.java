package com.app.core.ui;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A modal dialog that can own further dialogs.
 */
@SuppressWarnings("serial")
public class ParentDialog extends JDialog
{
  public ParentDialog(Window owner)
  {
    super(owner, ModalityType.APPLICATION_MODAL);
  }
}
