/*
 * Dialog for editing a folder's Unix mode: a numeric field bounded by the characters 0 and 7, and
 * a reset button that restores 755. Callers put the current value in with setMode before showing
 * the dialog and read the result with getMode. doOk passes to the base dialog only when the
 * trimmed text has exactly three characters; otherwise it shows a message and returns focus to the
 * field.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.NumericTextField;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.Install4JStandardDialog;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FolderPropertiesDialog extends Install4JStandardDialog {
    private static final String HELP_ID = "install4j.steps.files.dialogs.folderProperties";

    private static final int FRAME_HEIGHT = 200;
    private static final int FRAME_WIDTH = 300;

    private NumericTextField txtUnixDirMode;
    private JButton btnResetDirMode;

    public FolderPropertiesDialog(Install4JFrame parent) {
        super(parent);
        initDialog();
    }

    /**
     * The dialog is its own listener; events from any source other than the reset button go to the
     * base dialog's handler.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnResetDirMode) {
            txtUnixDirMode.setText("755");
        } else {
            super.actionPerformed(e);
        }
    }

    public String getMode() {
        return txtUnixDirMode.getText();
    }

    public void setMode(String mode) {
        txtUnixDirMode.setText(mode);
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected String getTitleText() {
        return "Folder properties";
    }

    protected void setupControls() {
        super.setupControls();

        txtUnixDirMode = new NumericTextField(3);
        // The range start and end characters bound the digits the field accepts.
        txtUnixDirMode.setRangeStart('0');
        txtUnixDirMode.setRangeEnd('7');

        btnResetDirMode = new JButton("Reset to default");

    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // Only the reset button is wired here, and actionPerformed tells it apart by its source.
        btnResetDirMode.addActionListener(this);
    }

    protected void addContent(JPanel panel, GridBagConstraints gc) {
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;

        panel.add(createFolderPanel(), gc);
        gc.gridy++;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1;
        // An empty panel with weighty 1 takes up the extra height so the folder panel stays at the
        // top.
        panel.add(new JPanel(), gc);
        gc.gridy++;
    }

    private JPanel createFolderPanel() {
        GridBagConstraints gc = new GridBagConstraints();
        JPanel folderPanel = createBorderPanel("Access rights");

        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        folderPanel.add(new JLabel("Unix mode:"), gc);
        gc.gridx++;
        folderPanel.add(txtUnixDirMode, gc);
        gc.gridx++;
        // The button column takes any extra width, so the label and the field stay at their
        // natural size.
        gc.weightx = 1;
        folderPanel.add(btnResetDirMode, gc);
        gc.weightx = 0;
        gc.gridx = 0;

        return folderPanel;
    }

    protected void doOk() {
        // Only the length is checked here, after trimming: "75" is rejected while "750" passes.
        // The allowed digits are limited by the field itself.
        if (txtUnixDirMode.getText().trim().length() != 3) {
            Install4JGUIHelper.showMessage(getParentWindow(), "The unix mode must consist of 3 octal digits.", 2);
            txtUnixDirMode.requestFocus();
        } else {
            super.doOk();
        }
    }
}
