/*
 * Wizard screen for a launcher's executable that adds a directory row to the inherited executable
 * form and keeps it in step with the launcher's executable configuration. The base class drives
 * the sequence. setupControls creates the text field and chooser button, and setupEventHandlers
 * routes the button to actionPerformed. addSpecial places them in the form, and initConfig and
 * saveConfig copy the directory between the field and the ExecutableConfig of the wizard's current
 * launcher.
 */
package com.install4j.gui.views.launcher.screens;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.BaseExecutableScreen;
import com.install4j.config.CommonSettings;
import com.install4j.config2.Launcher;
import com.install4j.Install4JApplication;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutableScreen extends BaseExecutableScreen {
    private static final String HELP_ID = "install4j.steps.launcher.wizard.executable";

    private JTextField txtDir;
    private JButton btnChooseDir;

    public ExecutableScreen(LauncherWizard wizard) {
            super(wizard);
        initScreen();
        }

        public String getHelpId() {
            return HELP_ID;
        }

    /**
     * Only the directory chooser button is handled here; every other event goes to the base screen
     * so its own controls keep responding.
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == btnChooseDir) {
            doChooseDir();
            } else {
                super.actionPerformed(ev);
            }
        }

        protected void initConfig() {
            super.initConfig();
        Launcher config = ((LauncherWizard) getWizardBase()).getLauncherConfig();
        // Without a launcher the field keeps whatever text it had, including the single space it
        // was created with.
        if (config == null) {
            return;
        }
        ExecutableConfig executableConfig = config.getLauncherSettings().getExecutableConfig();
        txtDir.setText(executableConfig.getExecutableDir(false));
        }

        protected void saveConfig() {
            super.saveConfig();
        // Unlike initConfig there is no null check here, so saving relies on the wizard already
        // holding a launcher.
        Launcher config = ((LauncherWizard) getWizardBase()).getLauncherConfig();
        ExecutableConfig executableConfig = config.getLauncherSettings().getExecutableConfig();
        // Trimming turns the initial single-space text into an empty directory when the user never
        // typed anything.
        executableConfig.setExecutableDir(txtDir.getText().trim());
    }

        protected void setupControls() {
            super.setupControls();
            txtDir = new JTextField(" ");
            btnChooseDir = WizardUtil.createChooserButton();
        }

        protected void setupEventHandlers() {
            super.setupEventHandlers();
            btnChooseDir.addActionListener(this);
        }

    private void doChooseDir() {
        File initialDir = null;
        // Opens the application's distribution-tree chooser with no initial directory; a null
        // result leaves the field unchanged.
        File chosen = WizardUtil.chooseDirectory(this, initialDir, "Choose directory for executable", Install4JApplication.getInstance().getDistributionFileChooser());
        if (chosen != null) {
            txtDir.setText(chosen.getPath());
        }
    }

    /**
     * Adds one row below the current grid row, with the label in column 0 and a box holding the
     * field and chooser button in column 1, stretched to take spare width. The constraints object
     * belongs to the caller, so the gridy, weightx and fill changes carry over, and the returned 1
     * is the count of rows added.
     */
    protected int addSpecial(JPanel content, GridBagConstraints gridBagConstraints) {
        GridBagConstraints gbc = gridBagConstraints;
        int lineCount = 0;
        gbc.gridy++;
        gbc.gridx = 0;
        content.add(new JLabel("Directory:"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        Box hb1 = Box.createHorizontalBox();
        hb1.add(getMelmeDorWizard().wrapTextField(txtDir));
        hb1.add(btnChooseDir);
        content.add(hb1, gbc);
        lineCount++;
        return lineCount;
    }

    protected JPanel createIconControlPanel() {
        // An empty panel, so this screen shows no icon controls of its own.
        return new JPanel();
    }

    protected String getSuffixHintText() {
        return " (without .exe or .sh)";
    }

    protected boolean isServiceEnabled() {
        return CommonSettings.getInstance().isEvaluationValid();
    }
}
