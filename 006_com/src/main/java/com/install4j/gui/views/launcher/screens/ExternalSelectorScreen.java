/*
 * Wizard screen where the user picks an existing executable to act as an external launcher. The
 * constructor passes the class name to the base screen and calls initScreen, which builds the text
 * field and chooser button. actionPerformed routes that button to a file dialog that fills the
 * field. initConfig loads the launcher's external file path into the field, checkCompleted
 * validates it through the base checkTextField, and saveConfig writes the trimmed text back to the
 * launcher.
 */
package com.install4j.gui.views.launcher.screens;

import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config2.Launcher;
import com.install4j.Install4JApplication;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ExternalSelectorScreen extends MelmeDorScreen {
    /**
     * Suffix list handed to the file chooser together with the All files label; it holds only the
     * * entry.
     */
    private String[] ALL_SUFFIXES = {"*"};
    /**
     * The fully qualified class name is used both as the base screen's name and as the name given
     * to checkTextField.
     */
    private static final String NAME = ExternalSelectorScreen.class.getName();
    private static final String HELP_ID = "install4j.steps.launcher.wizardExternal.select";

    private static final String HEADER_TEXT = "Please select an executable from your distribution tree that will serve as an application launcher.\n\n" +
            "If you have platform dependent executables, you can create multiple external launchers and select them in the appropriate media files.\n\n";

    private JTextField txtExternalFile;
    private JButton btnChoose;

    public ExternalSelectorScreen(LauncherWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == btnChoose) {
            doChooseFile();
        } else {
            super.actionPerformed(ev);
        }
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public String getIndexDescription() {
        return "Select directory";
    }

    public void initConfig() {
        super.initConfig();
        LauncherWizard launcherWizard = (LauncherWizard) getWizardBase();
        Launcher launcher = launcherWizard.getLauncherConfig();
        // With no launcher the field is cleared rather than left with its previous text.
        if (launcher == null) {
            txtExternalFile.setText("");
        } else {
            txtExternalFile.setText(launcher.getExternalFile());
        }
    }

    public void saveConfig() {
        super.saveConfig();
        LauncherWizard launcherWizard = (LauncherWizard) getWizardBase();
        // There is no null check here, so saving relies on the wizard having a launcher, unlike
        // initConfig.
        Launcher launcher = launcherWizard.getLauncherConfig();
        launcher.setExternalFile(txtExternalFile.getText().trim());
    }

    public boolean checkCompleted() {
        return checkTextField(NAME, txtExternalFile, "launcher executable");
    }

    protected String getTitle() {
        return "Select executable for external launcher";
    }

    protected void setupControls() {
        super.setupControls();
        txtExternalFile = new JTextField();
        btnChoose = WizardUtil.createChooserButton();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnChoose.addActionListener(this);
    }

    /**
     * Lays out the header text, then a label spanning both columns, then a row with the stretching
     * text field in column 0 and the fixed-size chooser button in column 1. The shared constraints
     * are changed in place, and at the end gridx is reset to 0 and gridy advanced so anything
     * added afterwards starts on a fresh row at the left.
     */
    protected void addScreenContent(GridBagConstraints con) {
        addDisplayTextArea(HEADER_TEXT, con);
        con.gridwidth = 2;
        con.weighty = 0.0;
        // Bottom and top insets are zeroed between label and field so the two sit together; the
        // field gets no right inset and the button gets 3 on its right.
        con.insets.bottom = 0;
        con.weightx = 0;
        con.fill = GridBagConstraints.NONE;
        add(new JLabel("Selected executable:"), con);
        con.gridy++;
        con.gridwidth = 1;
        con.insets.top = 0;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1.0;
        con.insets.right = 0;
        add(txtExternalFile, con);
        con.weightx = 0;
        con.fill = GridBagConstraints.NONE;
        con.insets.right = 3;
        con.insets.left = 0;
        con.gridx = 1;
        add(btnChoose, con);
        con.gridx = 0;
        con.gridy++;
    }

    @Override
    protected int getMaxGridWidth() {
        return 2;
    }

    private void doChooseFile() {
        File initialDir = null;
        // Starts from no initial directory in the distribution-tree chooser; only a non-null
        // choice replaces the field text with the full path.
        File chosen = WizardUtil.chooseFile(getParentWindow(), initialDir, "Choose executable", ALL_SUFFIXES, "All files", Install4JApplication.getInstance().getDistributionFileChooser(), 0);
        if (chosen != null) {
            txtExternalFile.setText(chosen.toString());
        }
    }
}
