/*
 * Wizard page where the user names the source directory of a directory entry, by typing it or
 * through a chooser. onEnter fills the field from the entry, saveOptions stores the trimmed text,
 * and validateStep requires non-empty text that, after project variables are expanded, names an
 * existing directory. The field holds the unexpanded text, so any variables are stored in the
 * entry as typed and expanded only for the check.
 */
package com.install4j.gui.views.filedefinition;

import com.common.config.VariableException;
import com.common.gui.dialogs.UiFactory;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.Install4jGui;
import com.install4j.files.DirectoryEntry;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;
import com.common.util.FileChecksum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SelectDirectoryStep extends FilesStep {
    private static final String className = SelectDirectoryStep.class.getName();
    private static final String selectDirectoryHelpId = "install4j.steps.files.definition.steps.selectDirectory";

    private static final String introText = "Please select a directory that contains files you would like to distribute. "
                                            + "The contents of that directory will be added recursively to the currently selected position in the "
                                            + "distribution tree.\n\n";

    private JTextField directoryField;
    private JButton browseButton;

    public SelectDirectoryStep(DistributionEntryEditor parentView) {
        super(parentView, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent anEvent) {
        if (anEvent.getSource() == browseButton) {
            chooseDirectory();
        } else {
            super.actionPerformed(anEvent);
        }
    }

    @Override
    public String getDisplayName() {
        return "Select directory";
    }

    @Override
    public void onEnter() {
        super.onEnter();
        DirectoryEntry directoryEntry = (DirectoryEntry) getParentView().getEntry();
        // With no entry the field is cleared, and saveOptions then skips storing.
        if (directoryEntry == null) {
            directoryField.setText("");
        } else {
            directoryField.setText(directoryEntry.getFile(false));
        }
    }

    @Override
    public void saveOptions() {
        super.saveOptions();
        DirectoryEntry directoryEntry = ((DirectoryEntry) getParentView().getEntry());
        if (directoryEntry != null) {
            directoryEntry.setFile(directoryField.getText().trim());
        }
    }

    @Override
    public boolean validateStep() {
        // Emptiness is checked first and && skips the directory check after a failure, so only one
        // warning appears.
        return validateNotEmpty(className, directoryField, "directory") && validateDirectory();
    }

    @Override
    protected String getTitleText() {
        return "Select directory to add to the distribution tree";
    }

    @Override
    public String getStepKey() {
        return selectDirectoryHelpId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryField = new DefaultTextField();
        // The browse button comes from UiFactory; no text is set on it here.
        browseButton = UiFactory.createButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        addDescription(introText, gridBagConstraints);

        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(new JLabel("Selected directory:"), gridBagConstraints);
        gridBagConstraints.gridy++;

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets.right = 0;
        // The field goes in through the parent view's createFieldEditor wrapper and takes all
        // spare width in column 0 with no right inset, so the browse button in column 1 sits right
        // beside it; the label above spans both columns.
        add(getParentView().createFieldEditor(directoryField), gridBagConstraints);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.right = 3;

        gridBagConstraints.insets.left = 0;
        gridBagConstraints.gridx = 1;
        add(browseButton, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
    }

    @Override
    protected int getColumnCount() {
        // Two columns: the directory field and the browse button.
        return 2;
    }

    private void chooseDirectory() {
        // The chooser starts at the main window's getProjectFile(); after a choice the chosen
        // directory's parent is stored back with setProjectFile, so the next chooser opens beside
        // the last pick. A null result leaves both the field and that stored location untouched.
        MainWindow mainFrame = getParentView().getMainWindow();
        File defaultParentDir = mainFrame.getProjectFile();
        File selectedDirectory = UiFactory.showDirectoryChooser(getParentWindow(), defaultParentDir, "Choose directory");
        if (selectedDirectory != null) {
            mainFrame.setProjectFile(selectedDirectory.getParentFile());
            directoryField.setText(selectedDirectory.toString());
        }
    }

    private boolean validateDirectory() {
        String dirName;
        try {
            // Variables are expanded on the trimmed text; a VariableException shows its message
            // and fails without switching pages.
            dirName = getFrame().getProject().getVariableResolver().resolveVariables(directoryField.getText().trim(), false);
        } catch (VariableException e) {
            Install4jGui.showMessage(getParentView(), "Error with variable replacement:\n" + e.getMessage(), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The expanded path goes through FileChecksum.resolveFile with the project before
        // checking that it is an existing directory.
        File directoryFile = FileChecksum.resolveFile(dirName, getFrame().getProject());
        if (!directoryFile.isDirectory()) {
            // Switches the editor to this page so the warning and the focus apply to the field
            // here.
            getParentView().showPage(className);
            String warning = "";
            // The hint is added when the raw field text contains "${", for example "${x}/docs"
            // expanding to a missing path, while the message itself names the expanded path.
            if (directoryField.getText().indexOf("${") > -1) {
                warning = "\nWhen your directory expression contains variables, the\nexpanded value must resolve to an existing directory.";
            }
            Install4jGui.showMessage(getParentView(), "The directory \"" + dirName + "\" does not exist."
                                                     + warning, JOptionPane.WARNING_MESSAGE);
            directoryField.requestFocus();
            return false;
        }
        return true;
    }
}
