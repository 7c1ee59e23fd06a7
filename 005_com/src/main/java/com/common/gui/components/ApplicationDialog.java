package com.common.gui.components;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A modal dialog of the application that may own further dialogs.
 */
public class ApplicationDialog extends JDialog {

    public ApplicationDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
    }
}
