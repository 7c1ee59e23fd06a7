package com.common.gui.components;

import com.common.gui.swing.BaseDialog;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A dialog that shows content and has only a Close button.
 */
public abstract class ContentDialog extends BaseDialog {

    protected ContentDialog(Window owner) {
        super(owner);
    }

    @Override
    protected JComponent createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        getOkButton().setText("Close");
        panel.add(getOkButton());
        return panel;
    }
}
