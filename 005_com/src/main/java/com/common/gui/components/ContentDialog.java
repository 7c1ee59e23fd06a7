package com.common.gui.components;

import com.common.gui.swing.BaseDialog;

import java.awt.Window;

import javax.swing.JPanel;

/**
 * A dialog that shows content and has only a Close button.
 */
public abstract class ContentDialog extends BaseDialog {

    protected ContentDialog(Window owner) {
        super(owner);
    }

    @Override
    protected void addButtons(JPanel buttonPanel) {
        getOkButton().setText("Close");
        buttonPanel.add(getOkButton(), "tag ok");
    }
}
