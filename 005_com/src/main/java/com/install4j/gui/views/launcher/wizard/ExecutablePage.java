/*
 * Lets the user name an executable of their own to serve as an external launcher. The text field
 * mirrors the launcher's external file: loadSettings copies it into the field, saveSettings writes
 * the trimmed text back, and the browse button fills the field from a file chooser. Whether the
 * step is valid is left to the inherited checkField on that field.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.wizard.WizardStep;
import com.common.wizard.util.GuiUtil;
import com.install4j.launcher.Launcher;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.framework.core.swing.text.DefaultTextField;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ExecutablePage extends WizardStep {
    /**
     * Single pattern handed to the file chooser together with the "All files" description.
     */
    private String[] fileExtensions = {"*"};

    private static final String CLASS_NAME = ExecutablePage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard";
    private static final String HELP_TEXT = "Please select an executable from your distribution tree that will serve as an application launcher.\n\nIf you have platform dependent executables, you can create multiple external launchers and select them in the appropriate media files.\n\n";

    private JTextField executableField;
    private JButton browseButton;

    public ExecutablePage(LauncherEditor wizard) {
        super(wizard, CLASS_NAME);
        initPage();
    }

    @Override
    public String getStepKey() {
        return HELP_KEY;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the browse button is handled here; every other action event goes on to the base
        // step.
        if (e.getSource() == browseButton) {
            browseExecutable();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        Launcher launcher = ((LauncherEditor)getWizard()).getLauncher();

        // With no launcher in the wizard the field is cleared, so text from a previous load is not
        // left showing.
        if (launcher == null) {
            executableField.setText("");
            return;
        }

        executableField.setText(launcher.getExternalFile());
    }

    @Override
    public void saveSettings() {
        super.saveSettings();

        Launcher launcher = ((LauncherEditor)getWizard()).getLauncher();
        if (launcher == null) {
            return;
        }
        // Whitespace at the ends is trimmed before storing, so " tool.exe " is saved as
        // "tool.exe".
        launcher.setExternalFile(executableField.getText().trim());
    }

    @Override
    public boolean isStepValid() {
        return checkField(CLASS_NAME, executableField, "launcher executable");
    }

    @Override
    protected String getTitle() {
        return "Select executable for external launcher";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        executableField = new DefaultTextField();
        browseButton = GuiUtil.createBrowseButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        addDescription(HELP_TEXT, c);
        // The label spans both columns of the two-column grid that getColumnCount reports.
        c.gridwidth = 2;
        c.weighty = 0;
        c.insets.bottom = 0;

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;

        add(new JLabel("Selected executable:"), c);
        c.gridy++;
        c.gridwidth = 1;
        c.insets.top = 0;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets.right = 0;
        // The field takes all spare width in column 0 and has no right inset, so it sits against
        // the browse button. GridBagLayout copies the constraints on each add, so the later
        // changes to c affect only the button.
        add(executableField, c);

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.right = 3;
        c.insets.left = 0;
        c.gridx = 1;
        add(browseButton, c);

        // Resets to column 0 on the next row, so anything laid out after these rows starts from a
        // fresh position.
        c.gridx = 0;
        c.gridy++;
    }

    @Override
    protected int getColumnCount() {
        return 2;
    }

    private void browseExecutable() {
        File file = GuiUtil.chooseFile(getParentWindow(), null, "Choose executable", fileExtensions, "All files", null);
        // A null result leaves the current text untouched.
        if (file != null) {
            executableField.setText(file.toString());
        }
    }
}
