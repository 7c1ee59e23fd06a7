package com.B.A.B;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base class of the framework's dialogs. A dialog is owned by a frame (O_2) or by another dialog
 * (N_2) and is modal.
 */
@SuppressWarnings("serial")
public class N_2 extends JDialog {

	public N_2(O_2 owner) {
		super(owner);
		setModal(true);
	}

	public N_2(N_2 owner) {
		super(owner);
		setModal(true);
	}

	/**
	 * Return the window that owns this dialog.
	 */
	public Window ɒ() {
		return getOwner();
	}

	/**
	 * Show the dialog centered on its owner.
	 */
	protected void ʩ() {
		setLocationRelativeTo(getOwner());
	}
}
