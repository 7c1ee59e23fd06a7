package com.install4j.gui.views.codesigning.support;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal dialog with OK and Cancel around a form, for the dialogs of the Code Signing step.
 */
public abstract class OptionDialog {
    private final Component owner;
    private final String title;
    private boolean canceled = true;

    protected OptionDialog(Component owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    protected abstract Object createContent();

    /**
     * Called when OK is pressed; returns false to keep the dialog open.
     */
    protected boolean save() {
        return true;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            JOptionPane pane = new JOptionPane(createContent(), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(owner, title);
            dialog.setResizable(true);
            do {
                pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                dialog.setVisible(true);
                canceled = !Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue());
            } while (!canceled && !save());
            dialog.dispose();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
