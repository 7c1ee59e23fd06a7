package com.B.A.B;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base class of the framework's dialogs. A dialog is owned by a frame (FrameworkFrame) or by another dialog
 * (ModalDialog) and is modal.
 */
@SuppressWarnings("serial")
public class ModalDialog extends JDialog {

	public ModalDialog(FrameworkFrame owner) {
		super(owner);
		setModal(true);
	}

	public ModalDialog(ModalDialog owner) {
		super(owner);
		setModal(true);
	}

	/**
	 * Return the window that owns this dialog.
	 */
	public Window getOwnerWindow() {
		return getOwner();
	}

	/**
	 * Show the dialog centered on its owner.
	 */
	protected void centerOnOwner() {
		setLocationRelativeTo(getOwner());
	}
}
