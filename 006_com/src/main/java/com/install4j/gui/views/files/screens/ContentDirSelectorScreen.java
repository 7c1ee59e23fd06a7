/*
 * Wizard screen where the user types or picks a directory whose contents are added to the
 * distribution tree, keeping the path on the wizard's DirEntry. initConfig copies the entry's path
 * into the text field, or clears the field when there is no entry. saveConfig writes the trimmed
 * text back only when an entry exists. checkCompleted first requires checkTextField to accept the
 * field, then expands variables and resolves the path against the config, warning and refusing
 * when no directory is found. The chooser button fills the field and records the chosen
 * directory's parent on the frame.
 */
package com.install4j.gui.views.files.screens;

import com.melmedor.config.ConfigurationException;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config2.DirEntry;
import com.install4j.Install4JGUIHelper;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.files.ContentScreen;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ContentDirSelectorScreen extends ContentScreen {

    private static final String NAME = ContentDirSelectorScreen.class.getName();

    private static final String HELP_ID_ENDING = "select";

    private static final String HEADER_TEXT = "Please select a directory that contains files you would like to distribute. The contents of that directory will be added recursively to the currently selected position in the distribution tree.\n\n";

    public ContentDirSelectorScreen(ContentWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    /**
     * Only the chooser button is handled here; every other event source is passed on to
     * ContentScreen.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == btnChoose) {
            doChooseDir();
        } else {
            super.actionPerformed(event);
        }
    }

    public String getIndexDescription() {
        return "Select directory";
    }

    public void initConfig() {
        super.initConfig();
        DirEntry dirEntry = (DirEntry)getContentWizard().getEntryConfig();
        // A missing entry clears the field, so no text from an earlier call remains in the single
        // text field created in setupControls.
        if (dirEntry == null) txtDirectory.setText(""); else txtDirectory.setText(dirEntry.getFile(false));
    }

    public void saveConfig() {
        super.saveConfig();
        DirEntry dirEntry = (DirEntry)getContentWizard().getEntryConfig();
        // The path is stored trimmed but unexpanded, so variables stay in the config; expansion
        // happens only inside existsDirectory for validation.
        if (dirEntry != null) dirEntry.setFile(txtDirectory.getText().trim());
    }

    public boolean checkCompleted() {
        // The && short-circuits, so the directory lookup and its warning dialog run only after
        // checkTextField has accepted the field.
        if (checkTextField(NAME, txtDirectory, "directory") && existsDirectory()) {
            return true;
        }
        return false;
    }

    protected String getTitle() {
        return "Select directory to add to the distribution tree";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        txtDirectory = new JTextField();
        btnChoose = WizardUtil.createChooserButton();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnChoose.addActionListener(this);
    }

    /**
     * Builds two grid columns. The label spans both columns on one row. The next row holds the
     * text field, which stretches horizontally in column 0, and the chooser button in column 1.
     * Finally gridx is reset to 0 and gridy advanced, so content added later starts on a fresh row
     * at the left.
     */
    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        addDisplayTextArea(HEADER_TEXT, gridBagConstraints);
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(new JLabel("Selected directory:"), gridBagConstraints);
        ++gridBagConstraints.gridy;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets.right = 0;
        add(getContentWizard().wrapTextField(txtDirectory), gridBagConstraints);
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.right = 3;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.gridx = 1;
        add(btnChoose, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        ++gridBagConstraints.gridy;
    }

    /**
     * Two columns match the field-plus-button row built in addScreenContent.
     */
    protected int getMaxGridWidth() {
        return 2;
    }

    private void doChooseDir() {
        Install4JFrame frame = getContentWizard().getFrame();
        File selectedDirectory = WizardUtil.chooseDirectory(getParentWindow(), frame.getLastDirectory(), "Choose directory");
        if (selectedDirectory != null) {
            // The parent is stored, not the chosen directory itself: picking /opt/app/lib records
            // /opt/app as the frame's last directory, which is passed to the next chooseDirectory
            // call.
            frame.setLastDirectory(selectedDirectory.getParentFile());
            txtDirectory.setText(selectedDirectory.toString());
        }
    }

    /**
     * Expands variables through the config root node, then maps the result through
     * Install4JCompiler.fileRelativeToInstall4JConfig. Returns false after showing a warning if
     * expansion fails or no directory exists at that path.
     */
    private boolean existsDirectory() {
        String dirName;
        try {
            dirName = getFrame().getConfig().getPathResolver().formatMessage(txtDirectory.getText().trim(), false);
        }
        catch (ConfigurationException e1) {
            Install4JGUIHelper.showMessage(getContentWizard(), "Error with variable replacement:\n" + e1.getMessage(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        File directory = Install4JCompiler.fileRelativeToInstall4JConfig(dirName, getFrame().getConfig());
        if (!directory.isDirectory()) {
            // On failure this screen's name is passed to skipToPhase before the warning is shown,
            // and focus then returns to the text field.
            skipToPhase(NAME);
            String variableString = "";
            // The extra hint is added only when the raw, unexpanded text contains '%', so a plain
            // path that does not exist gets the short message alone.
            if (txtDirectory.getText().indexOf('%') > -1) variableString = "\nWhen your directory expression contains variables, the\nexpanded value must resolve to an existing directory.";
            // The message shows the expanded name rather than the path after
            // fileRelativeToInstall4JConfig, so a relative entry appears as typed once variables
            // are replaced.
            Install4JGUIHelper.showMessage(getContentWizard(), "The directory \"" + dirName + "\" does not exist." + variableString, JOptionPane.WARNING_MESSAGE);
            txtDirectory.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Holds the raw path, possibly with variable expressions; it is null until setupControls runs.
     */
    private JTextField txtDirectory;

    private JButton btnChoose;
}
