/*
 * Dialog that edits a folder's Unix mode as three octal digits. The caller sets the mode, shows
 * the dialog, checks isCancelled and then reads getMode, as FilesStep.editFolder does. A reset
 * button restores 755. Confirming is refused until the trimmed text is exactly three characters.
 */
package com.install4j.gui.views.files2;

import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;
import com.ui.swing.widgets.OctalTextField;
import com.ui.widgets.OkCancelDialog;
import com.ui.widgets.ScrollPaneStyler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FolderPropertiesDialog extends OkCancelDialog {

    private static final String PROPERTIES_KEY = "install4j.steps.files.dialogs.folderProperties";

    private static final int DIALOG_WIDTH = 200;
    private static final int DIALOG_HEIGHT = 300;

    private OctalTextField modeField;
    private JButton resetButton;

    public FolderPropertiesDialog(MainWindow mainFrame) {
        super(mainFrame);
        buildDialog();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Handles the reset button here; every other source goes to the superclass handling.
        if (actionEvent.getSource() == resetButton) {
            modeField.setText("755");
        } else {
            super.actionPerformed(actionEvent);
        }
    }

    public String getMode() {
        // Returns the field text as typed, without trimming.
        return modeField.getText();
    }

    public void setMode(String mode) {
        modeField.setText(mode);
    }

    @Override
    protected String getHelpKey() {
        return PROPERTIES_KEY;
    }

    @Override
    protected int getDefaultHeight() {
        return DIALOG_HEIGHT;
    }

    @Override
    protected int getDefaultWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected String getDialogTitle() {
        return "Folder Properties";
    }

    @Override
    protected void createButtons() {
        // The mode field and the reset button are created here because addListeners and
        // buildAccessRightsPanel use them, so both must already exist when those run.
        super.createButtons();
        // The field holds at most three characters (width 3), each in '0' to '7', so only octal
        // digits can be entered.
        modeField = new OctalTextField(3);
        modeField.setLowestChar('0');
        modeField.setHighestChar('7');
        resetButton = new JButton("Reset To Default");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        resetButton.addActionListener(this);
    }

    @Override
    protected JComponent createContentComponent() {
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        contentPanel.add(buildAccessRightsPanel(), constraints);

        // glue
        constraints.fill = GridBagConstraints.BOTH;
        // The filler takes all spare vertical space, which keeps the access rights panel at the
        // top of the dialog.
        constraints.weighty = 1;
        constraints.gridy++;
        contentPanel.add(new JPanel(), constraints);

        return contentPanel;
    }

    private JPanel buildAccessRightsPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
        // access rights
        JPanel accessPanel = ScrollPaneStyler.createTitledPanel("Access Rights");
        accessPanel.setLayout(new GridBagLayout());
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        accessPanel.add(new JLabel("Unix mode:"), constraints);
        constraints.gridx = 1;
        accessPanel.add(modeField, constraints);
        // The reset button takes the spare width, which keeps the label and mode field packed at
        // the left.
        constraints.gridx = 2; constraints.weightx = 1;
        accessPanel.add(resetButton, constraints);
        constraints.weightx = 0;
        constraints.gridx = 0;
        return accessPanel;
    }

    @Override
    protected void onOk() {
        // Input such as "75" is refused: a warning is shown, focus returns to the field, and the
        // dialog stays open because super.onOk is skipped.
        if (modeField.getText().trim().length() != 3) {
            Dialogs.showMessage(getOwnerWindow(), "The unix mode must consist of 3 octal digits.", JOptionPane.WARNING_MESSAGE);
            modeField.requestFocus();
            return;
        }
        super.onOk();
    }
    
}
