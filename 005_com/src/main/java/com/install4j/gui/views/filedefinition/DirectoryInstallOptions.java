/*
 * Install-options page for directory entries that adds a second unix mode, for the directories
 * themselves, below the inherited file mode. It builds its own field and reset button, fills the
 * field from getDirMode in onEnter, saves it with setDirMode and validates it before the file
 * mode.
 */
package com.install4j.gui.views.filedefinition;

import com.welneria.framework.gui.NumericTextField;
import com.install4j.files.DirectoryEntry;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

public class DirectoryInstallOptions extends AbstractInstallOptions {
    private static final String className = DirectoryInstallOptions.class.getName();
    private static final String wizardHelpId = "install4j.steps.files.definition.steps.installOptions";

    private NumericTextField directoryModeField;
    private JButton directoryResetButton;

    public DirectoryInstallOptions(DistributionEntryEditor parentView) {
        // initialize() already runs in the superclass constructor, so it is not repeated. For that
        // reason directoryModeField and directoryResetButton must not get field initializers.
        super(parentView, className);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The directory default is 755, against 644 for files in the superclass.
        if (event.getSource() == directoryResetButton) {
            directoryModeField.setText("755");
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The cast throws ClassCastException if the entry is not a DirectoryEntry; a null entry
        // leaves the field unchanged.
        DirectoryEntry directoryEntry = (DirectoryEntry) getParentView().getEntry();
        if (directoryEntry == null) {
            return;
        }
        directoryModeField.setText(directoryEntry.getDirMode());
    }

    @Override
    public void saveOptions() {
        super.saveOptions();
        DirectoryEntry directoryEntry = (DirectoryEntry) getParentView().getEntry();
        directoryEntry.setDirMode(directoryModeField.getText());
    }

    @Override
    public boolean validateStep() {
        // The directory mode is checked first and && short-circuits, so at most one warning
        // appears per attempt.
        return validateUnixMode(directoryModeField) && super.validateStep();
    }

    @Override
    public String getStepKey() {
        return wizardHelpId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryModeField = new NumericTextField(3);
        directoryModeField.setRangeStart('0');
        directoryModeField.setRangeEnd('7');
        directoryResetButton = new JButton("Reset To Default");

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        directoryResetButton.addActionListener(this);
    }

    @Override
    protected void addExtraComponents(GridBagConstraints gridBagConstraints) {
        // Called with gridx 0 on the row after the file mode and mirrors that row: label, field,
        // then the reset button taking the spare width. It leaves gridx at 0 and gridy on the next
        // free row.
        add(new JLabel("Unix directory mode:"), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        add(directoryModeField, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.weightx = 1.0;
        add(directoryResetButton, gridBagConstraints);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
    }

    @Override
    protected String getModeLabel() {
        // The inherited row is labelled as the file mode because this page adds a separate row for
        // the directory mode.
        return "Unix file mode:";
    }
}
