/*
 * Wizard step for the launcher's executable, with a file-set combo, a directory text field with a
 * browse button, and a SWT checkbox that only GUI executables use. loadSettings copies the
 * launcher's path, file set and SWT flag into these widgets, and saveSettings writes them back.
 * The build message of the main window is cleared when the path or file set changes.
 * layoutComponents places the file-set and directory rows and reports how many rows it added.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.common.gui.dialogs.UiFactory;
import com.common.gui.steps.DirectoryConfigStep;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.launcher.Launcher;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.filechooser.FileSetComboBox;
import com.install4j.gui.views.launcher.LauncherEditor;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutableStep extends DirectoryConfigStep {
    private static final String executableKey = "install4j.steps.launcher.wizard.executable";

    private JTextField executableField;

    /**
     * Gives access to the project's file sets for the combo and to the build message that
     * saveSettings clears.
     */
    private MainWindow parentFrame;

    private FileSetComboBox directoryChooser;
    private JButton browseButton;
    private JCheckBox swtCheckBox;

    public ExecutableStep(LauncherEditor owner, MainWindow parentFrame) {
        super(owner);
        this.parentFrame = parentFrame;
        initialize();
    }

    public String getStepKey() {
        return executableKey;
    }

    /**
     * Only the browse button is handled here; every other event goes to the base step.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            browseDirectory();
        } else {
            super.actionPerformed(e);
        }
    }

    protected void loadSettings() {
        super.loadSettings();
        Launcher configuration = getConfiguration();
        // With no launcher in the editor, the widgets keep their current contents.
        if (configuration == null) return;
        ExecutableSettings settings = configuration.getSettings().getExecutableSettings();
        executableField.setText(settings.getPath(false));
        swtCheckBox.setSelected(configuration.isSwtApp());
        // Offers every file set of the project and preselects the launcher's current one.
        directoryChooser.setFileSets(parentFrame.getProject().getResourceList().getFileSets(), configuration.getFileset());
    }

    protected void saveSettings() {
        super.saveSettings();
        Launcher configuration = getConfiguration();
        if (configuration == null) return;

        ExecutableSettings settings = configuration.getSettings().getExecutableSettings();
        configuration.setSwtApp(swtCheckBox.isSelected());
        // The stored values are compared before they are overwritten below, so this order matters;
        // e.g. stored "bin" and field text " bin " count as unchanged, because the field text is
        // trimmed first.
        if (!settings.getPath(false).equals(executableField.getText().trim())
                || !configuration.getFileset().equals(directoryChooser.getSelectedFileSetId())) {
            parentFrame.clearBuildMessage();
        }
        settings.setPath(executableField.getText().trim());
        configuration.setFileset(directoryChooser.getSelectedFileSetId());
    }

    private Launcher getConfiguration() {
        return ((LauncherEditor) getOwner()).getLauncher();
    }

    protected void createComponents() {
        super.createComponents();
        executableField = new DefaultTextField(" ");
        browseButton = UiFactory.createBrowseButton();
        directoryChooser = new FileSetComboBox();
        swtCheckBox = new JCheckBox("Uses SWT or QT");
    }

    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    protected void addOptions(JPanel panel, GridBagConstraints gridBagConstraints, ExecutableType executableType) {
        // The checkbox is added only among the GUI options, and the left inset is indented by the
        // base step's indent and restored afterwards so later rows keep their alignment.
        if (executableType == ExecutableType.GUI) {
            gridBagConstraints.insets.left += indent;
            panel.add(swtCheckBox, gridBagConstraints);
            gridBagConstraints.insets.left -= indent;
        }
    }

    protected void updateEnabledState() {
        super.updateEnabledState();
        // Enabled only while the GUI type is selected, matching where addOptions placed the
        // checkbox.
        swtCheckBox.setEnabled(getExecutableType() == ExecutableType.GUI);
    }

    private void browseDirectory() {
        // Starts with no preset directory and does not remember the choice.
        File selectedFile = UiFactory.chooseDirectory(this, null, "Choose directory for executable", null);
        if (selectedFile != null) {
            executableField.setText(selectedFile.getPath());
        }
    }

    protected int layoutComponents(JPanel panel, GridBagConstraints gridBagConstraints) {
        // Both labels go in column 0 on two new rows; gridy then steps back one row so the combo
        // sits beside "File set:" and the field with its browse button sits beside "Directory:".
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        JLabel fileSetLabel = new JLabel("File set:");
        panel.add(fileSetLabel, gridBagConstraints);
        gridBagConstraints.gridy++;
        JLabel directoryLabel = new JLabel("Directory:");
        panel.add(directoryLabel, gridBagConstraints);
        gridBagConstraints.gridy--;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(directoryChooser, gridBagConstraints);
        gridBagConstraints.gridy++;
        Box executableBox = Box.createHorizontalBox();
        executableBox.add(getWizardDialog().createFieldComponent(executableField));
        executableBox.add(browseButton);
        panel.add(executableBox, gridBagConstraints);

        // The count of rows just added, matching the two label rows.
        return 2;
    }

    protected JPanel createPanel() {
        return new JPanel();
    }

    protected String getExtensionHint() {
        // Suffix telling the user to enter the name without a platform extension.
        return " (without .exe or .sh)";
    }
}
