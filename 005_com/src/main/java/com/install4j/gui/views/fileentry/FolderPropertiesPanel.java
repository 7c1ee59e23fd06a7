/*
 * Dialog that edits a Unix folder mode as three octal digits. setMode and getMode read and write
 * the field's text directly, and the reset button refills it with 755. OK closes the dialog only
 * for a value whose trimmed text is three characters long; otherwise a warning is shown and the
 * dialog stays open.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.common.gui.swing.BaseDialog;
import com.welneria.framework.gui.NumericTextField;
import com.common.util.swing.WindowIcons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FolderPropertiesPanel extends BaseDialog {
    private static final String HELP_KEY = "install4j.steps.files.dialogs.folderProperties";
    private static final int DEFAULT_HEIGHT = 200;
    private static final int DEFAULT_WIDTH = 300;
    private NumericTextField modeField;
    private JButton resetButton;

    public FolderPropertiesPanel(MainWindow owner) {
        super(owner);
        this.initDialog();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Handles the reset button here and passes every other action source to the superclass.
        if (event.getSource() == this.resetButton) {
            this.modeField.setText("755");
        } else {
            super.actionPerformed(event);
        }

    }

    /**
     * Returns the text as typed, without the trimming that okPressed uses for its length check.
     */
    public String getMode() {
        return this.modeField.getText();
    }

    public void setMode(String mode) {
        this.modeField.setText(mode);
    }

    @Override
    protected String getHelpKey() {
        return "install4j.steps.files.dialogs.folderProperties";
    }

    @Override
    protected int getPreferredWidth() {
        return 300;
    }

    @Override
    protected int getPreferredHeight() {
        return 200;
    }

    @Override
    protected String getDialogTitle() {
        return "Folder Properties";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        this.modeField = new NumericTextField(3);
        // Only octal digits are accepted
        this.modeField.setRangeStart('0');
        this.modeField.setRangeEnd('7');
        this.resetButton = new JButton("Reset To Default");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The dialog itself is the listener, so actionPerformed has to tell the reset button apart
        // from other sources.
        this.resetButton.addActionListener(this);
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0D;
        panel.add(this.createAccessRightsPanel(), constraints);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0D;
        panel.add(new JPanel(), constraints);
        ++constraints.gridy;
        return panel;
    }

    private JPanel createAccessRightsPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = WindowIcons.createTitledPanel("Access Rights");
        panel.setLayout(new GridBagLayout());
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        panel.add(new JLabel("Unix mode:"), constraints);
        constraints.gridx = 1;
        panel.add(this.modeField, constraints);
        constraints.gridx = 2;
        // Only column 2 has weightx 1, so the reset button's cell takes the extra width while the
        // label and field keep their preferred sizes on the left.
        constraints.weightx = 1.0D;
        panel.add(this.resetButton, constraints);
        constraints.weightx = 0.0D;
        constraints.gridx = 0;
        return panel;
    }

    @Override
    protected void okPressed() {
        // The trimmed text must be exactly three characters. Otherwise the field gets focus and
        // super.okPressed is skipped, so the dialog stays open.
        if (this.modeField.getText().trim().length() != 3) {
            Install4jGui.showMessage(this.getParentWindow(), "The unix mode must consist of 3 octal digits.", JOptionPane.WARNING_MESSAGE);
            this.modeField.requestFocus();
        } else {
            super.okPressed();
        }
    }
}
