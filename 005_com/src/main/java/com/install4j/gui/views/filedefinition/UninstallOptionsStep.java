/*
 * Wizard step that shows and edits an entry's uninstall mode and its shared-file flag. Five radio
 * buttons in one ButtonGroup stand for the five UninstallMode values used here, each labelled with
 * that value's toString(). onEnter copies the entry's mode and flag into the controls, and
 * saveSettings copies them back; both return early when the editor has no entry. The label sits in
 * column 0, the buttons in column 1, and the checkbox spans both columns, matching getColumnCount.
 */
package com.install4j.gui.views.filedefinition;

import com.install4j.api.context.UninstallMode;
import com.install4j.files.AbstractFileEntry;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class UninstallOptionsStep extends FilesStep {
    private static final String stepClassName = UninstallOptionsStep.class.getName();
    private static final String uninstallOptionsKey = "install4j.steps.files.definition.steps.uninstallOptions";

    private JRadioButton ifCreatedButton;
    private JRadioButton neverButton;
    private JRadioButton alwaysButton;
    private JRadioButton ifCreatedNotForUpdateButton;
    private JRadioButton alwaysNotForUpdateButton;

    /**
     * Keeps at most one of the five buttons selected; the order they are added in does not affect
     * the on-screen order, which comes from layoutComponents.
     */
    private ButtonGroup modeGroup;

    private JCheckBox sharedFileCheckBox;

    public UninstallOptionsStep(DistributionEntryEditor parentView) {
        super(parentView, stepClassName);
        initialize();
    }

    @Override
    public String getDisplayName() {
        return "Uninstall options";
    }

    @Override
    public String getStepKey() {
        return uninstallOptionsKey;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        AbstractFileEntry entry = getParentView().getEntry();
        if (entry == null)
            return;

        UninstallMode uninstallMode = entry.getUninstallMode();
        // A mode other than these five leaves the group's current selection unchanged.
        if (uninstallMode == UninstallMode.IF_CREATED) {
            ifCreatedButton.setSelected(true);
        } else if (uninstallMode == UninstallMode.NEVER) {
            neverButton.setSelected(true);
        } else if (uninstallMode == UninstallMode.ALWAYS) {
            alwaysButton.setSelected(true);
        } else if (uninstallMode == UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE) {
            ifCreatedNotForUpdateButton.setSelected(true);
        } else if (uninstallMode == UninstallMode.ALWAYS_BUT_NOT_FOR_UPDATE) {
            alwaysNotForUpdateButton.setSelected(true);
        }

        // The checkbox is set on every visit, whatever the mode was.
        sharedFileCheckBox.setSelected(entry.isShared());
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        AbstractFileEntry entry = getParentView().getEntry();
        if (entry == null)
            return;

        // Starts from IF_CREATED, so if no button is selected, for example when onEnter matched
        // none of the five modes on a first visit, the entry still gets a defined mode.
        UninstallMode mode = UninstallMode.IF_CREATED;
        if (ifCreatedButton.isSelected()) {
            mode = UninstallMode.IF_CREATED;
        } else if (neverButton.isSelected()) {
            mode = UninstallMode.NEVER;
        } else if (alwaysButton.isSelected()) {
            mode = UninstallMode.ALWAYS;
        } else if (ifCreatedNotForUpdateButton.isSelected()) {
            mode = UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE;
        } else if (alwaysNotForUpdateButton.isSelected()) {
            mode = UninstallMode.ALWAYS_BUT_NOT_FOR_UPDATE;
        }
        // Both the mode and the shared flag are written on every save, even when unchanged.
        entry.setUninstallMode(mode);
        entry.setShared(sharedFileCheckBox.isSelected());
    }

    @Override
    protected String getTitleText() {
        return "Uninstallation options";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Button labels come from the enum's toString(), so those strings are the text the user
        // sees.
        ifCreatedButton = new JRadioButton(UninstallMode.IF_CREATED.toString());
        neverButton = new JRadioButton(UninstallMode.NEVER.toString());
        alwaysButton = new JRadioButton(UninstallMode.ALWAYS.toString());
        ifCreatedNotForUpdateButton = new JRadioButton(UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE.toString());
        alwaysNotForUpdateButton = new JRadioButton(UninstallMode.ALWAYS_BUT_NOT_FOR_UPDATE.toString());
        modeGroup = new ButtonGroup();
        modeGroup.add(ifCreatedButton);
        modeGroup.add(neverButton);
        modeGroup.add(ifCreatedNotForUpdateButton);
        modeGroup.add(alwaysNotForUpdateButton);
        modeGroup.add(alwaysButton);
        sharedFileCheckBox = new JCheckBox("Shared file (Windows only)");
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addDescription( "Please choose the uninstallation options for the selected files.\n", constraints);

        // Controls keep their preferred size and align to the left; only column 1 gets extra width
        // from here on.
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = 0;


        constraints.gridwidth = 1;
        add(new JLabel("Uninstallation policy:"), constraints);
        constraints.weightx = 1.0;
        constraints.gridx = 1;
        add(ifCreatedButton, constraints);
        constraints.gridy++;
        add(alwaysButton, constraints);
        constraints.gridy++;
        add(neverButton, constraints);
        constraints.gridy++;
        add(ifCreatedNotForUpdateButton, constraints);
        constraints.gridy++;
        // The extra bottom inset separates the last radio button from the checkbox, and it is
        // reset to 0 before the checkbox is added.
        constraints.insets.bottom = 10;
        add(alwaysNotForUpdateButton, constraints);
        constraints.gridy++;

        constraints.weightx = 0.0;
        constraints.gridwidth = 1;
        // Back to column 0 with a width of 2, so the checkbox spans under both the label and the
        // buttons.
        constraints.gridx = 0;
        constraints.insets.bottom = 0;
        constraints.gridwidth = 2;
        constraints.insets.top = 10;
        add(sharedFileCheckBox, constraints);

        constraints.gridy++;


    }

    @Override
    protected int getColumnCount() {
        // Two columns, matching the label and button grid built in layoutComponents.
        return 2;
    }
}
