/*
 * Hosts a FileTreePanel as the content of a fixed 400 by 400 BaseDialog. It uses the panel's
 * description as help text and routes OK and cancel through the panel, which records or refuses
 * the choice. Hiding the dialog disposes it, so the panel creates a new instance for every open.
 */
package com.install4j.gui.views.filechooser;

import com.common.gui.swing.BaseDialog;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;

public class FileChooserDialog extends BaseDialog {

    public static final String DIALOG_ID = "install4j.steps.files.dialogs.chooser";

    private static final int DIALOG_WIDTH = 400;
    private static final int DIALOG_HEIGHT = 400;

    private FileTreePanel panel;

    public static FileChooserDialog create(FileTreePanel panel, Window parent) {
        // Any parent that is not a BaseDialog2, including null, is cast to BaseFrame.
        if (parent instanceof BaseDialog2)
            return new FileChooserDialog(panel, (BaseDialog2) parent);
        else
            return new FileChooserDialog(panel, (BaseFrame) parent);
    }

    private FileChooserDialog(FileTreePanel panel, BaseDialog2 owner) {
        super(owner);
        initialize(panel);
    }

    private FileChooserDialog(FileTreePanel panel, BaseFrame owner) {
        super(owner);
        initialize(panel);
    }

    private void initialize(FileTreePanel panel) {
        this.panel = panel;
        initDialog();
    }

    protected void activate() {
        this.panel.focusTree();
    }

    @Override
    protected String getDialogId() {
        return DIALOG_ID;
    }

    @Override
    protected String getHelpText() {
        return this.panel.getDescription();
    }

    @Override
    protected JComponent createContentPanel() {
        return this.panel;
    }

    @Override
    protected int getPreferredWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return DIALOG_HEIGHT;
    }

    @Override
    protected void onOk() {
        // The enabled check matters because a double-click in the tree calls onOk directly,
        // bypassing the button. When acceptSelection returns false, the dialog stays open.
        if (getOkButton().isEnabled() && this.panel.acceptSelection())
            super.onOk();
    }

    @Override
    protected void onCancel() {
        if (this.panel.cancelSelection())
            super.onCancel();
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // Disposing on hide ties the window's lifetime to a single selection.
        if (!b) {
            dispose();
        }
    }

    @Override
    public JButton getOkButton() {
        return super.getOkButton();
    }
}
