/*
 * Extends the base options screen with a Unix directory mode field and a reset button that
 * restores "755". Through the addSpecialInstallOptions hook, these sit in a row below the file
 * mode row. The directory mode is loaded from and saved to the DirEntry's mode2 value; the base
 * class handles the file mode.
 */
package com.install4j.gui.views.files.screens;

import com.welneria.framework.gui.NumericTextField;
import com.install4j.config2.DirEntry;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContentDirOptionsScreen extends BaseContentOptionsScreen {

    private static final String NAME = ContentDirOptionsScreen.class.getName();
    private static final String HELP_ID_ENDING = "options";

    private NumericTextField txtUnixDirMode;
    private JButton btnResetDirMode;

    public ContentDirOptionsScreen(ContentWizard wizard) {
        super(wizard, NAME);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnResetDirMode) {
            // The directory default is "755", while the base class resets the file mode to "644".
            txtUnixDirMode.setText("755");
        } else {
            super.actionPerformed(e);
        }
    }

    public void initConfig() {
        super.initConfig();

        // This screen expects the wizard's entry to be a DirEntry, because mode2 exists only
        // there.
        DirEntry entryConfig = (DirEntry) getContentWizard().getEntryConfig();
        if (entryConfig == null) {
            return;
        }
        txtUnixDirMode.setText(entryConfig.getMode2());
    }

    public void saveConfig() {
        super.saveConfig();

        DirEntry entryConfig = (DirEntry) getContentWizard().getEntryConfig();

        // The base class has already saved the file mode into mode, so only the directory mode
        // goes into mode2 here.
        entryConfig.setMode2(txtUnixDirMode.getText());
    }

    public boolean checkCompleted() {
        // The directory field is checked first. If it fails, the check stops there, and the
        // warning and focus concern the directory mode, not the file mode.
        return checkUnixModeTextField(txtUnixDirMode) && super.checkCompleted();
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        txtUnixDirMode = new NumericTextField(3);
        txtUnixDirMode.setRangeStart('0');
        txtUnixDirMode.setRangeEnd('7');
        btnResetDirMode = new JButton("Reset to default");
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnResetDirMode.addActionListener(this);
    }

    protected void addSpecialInstallOptions(JPanel panel, GridBagConstraints gridBagConstraints) {
        // The base class has set gridx to 0 and weightx to 0 before calling this hook, so the
        // label lands in the first column.
        panel.add(new JLabel("Unix directory mode:"), gridBagConstraints);

        gridBagConstraints.gridx = 1;
        panel.add(txtUnixDirMode, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.weightx = 1;
        panel.add(btnResetDirMode, gridBagConstraints);

        // The constraints are reset and gridy is advanced, as the hook requires, so any later rows
        // start on a fresh line.
        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
    }

    protected String getModeLabelText() {
        // This label names the mode field that the base class places above the directory mode row.
        return "Unix file mode:";
    }
}
