/*
 * Shared wizard page that edits two settings of the current distribution entry: the overwrite
 * policy, chosen with six radio buttons in one group, and a three-digit unix permission mode. The
 * controls are built in createComponents, wired in addListeners and placed in layoutComponents.
 * onEnter copies the entry's values into the controls, validateStep checks the mode text, and
 * saveOptions writes both values back; onEnter and saveOptions return early when the parent view
 * has no entry. Subclasses supply the mode label and may add rows below through
 * addExtraComponents.
 */
package com.install4j.gui.views.filedefinition;

import com.welneria.framework.gui.NumericTextField;
import com.install4j.Install4jGui;
import com.install4j.api.context.OverwriteMode;
import com.install4j.files.AbstractFileEntry;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public abstract class AbstractInstallOptions extends FilesStep {
    /**
     * One button per OverwriteMode constant; the ButtonGroup keeps at most one selected, and
     * onEnter and saveOptions translate between the selected button and the enum value.
     */
    private JRadioButton neverButton;
    private JRadioButton alwaysButton;
    private JRadioButton alwaysAskButton;
    private JRadioButton ifNewerButton;
    private JRadioButton ifNewerAskButton;
    private JRadioButton alwaysAskExceptUpdateButton;
    private ButtonGroup overwriteButtonGroup;
    /**
     * Holds the unix file mode as text; it is created with 3 columns and a '0' to '7' character
     * range, checked for length in validateUnixMode, and saved as text without parsing.
     */
    private NumericTextField modeField;
    private JButton resetButton;


    public AbstractInstallOptions(DistributionEntryEditor parentView, String className) {
        super(parentView, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Reset only rewrites the field text to the default 644; the entry itself changes only
        // when saveOptions runs. Events from any other source go to the superclass.
        if (event.getSource() == resetButton) {
            modeField.setText("644");
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public String getDisplayName() {
        return "Install options";
    }

    @Override
    public void onEnter() {
        super.onEnter();
        AbstractFileEntry fileEntry = getParentView().getEntry();
        // With no entry the controls keep whatever they showed before.
        if (fileEntry == null) {
            return;
        }
        // At most one branch matches; any other value, including null, selects no button and
        // leaves the previous selection in place.
        com.install4j.api.context.OverwriteMode overwriteMode = fileEntry.getOverwriteMode();
        if (overwriteMode == com.install4j.api.context.OverwriteMode.ALWAYS) {
            alwaysButton.setSelected(true);
        } else if (overwriteMode == com.install4j.api.context.OverwriteMode.ALWAYS_ASK) {
            alwaysAskButton.setSelected(true);
        } else if (overwriteMode == com.install4j.api.context.OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE) {
            alwaysAskExceptUpdateButton.setSelected(true);
        } else if (overwriteMode == com.install4j.api.context.OverwriteMode.IF_NEWER) {
            ifNewerButton.setSelected(true);
        } else if (overwriteMode == com.install4j.api.context.OverwriteMode.IF_NEWER_OTHERWISE_ASK) {
            ifNewerAskButton.setSelected(true);
        } else if (overwriteMode == com.install4j.api.context.OverwriteMode.NEVER) {
            neverButton.setSelected(true);
        }
        modeField.setText(fileEntry.getMode());
    }

    @Override
    public void saveOptions() {
        super.saveOptions();
        AbstractFileEntry fileEntry = getParentView().getEntry();
        if (fileEntry == null) {
            return;
        }
        // ALWAYS is the fallback, so the entry gets ALWAYS both when alwaysButton is selected and
        // when no button is selected. The mode text is then stored exactly as the field holds it.
        com.install4j.api.context.OverwriteMode mode = com.install4j.api.context.OverwriteMode.ALWAYS;
        if (alwaysAskExceptUpdateButton.isSelected()) {
            mode = com.install4j.api.context.OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
        } else if (alwaysAskButton.isSelected()) {
            mode = com.install4j.api.context.OverwriteMode.ALWAYS_ASK;
        } else if (ifNewerButton.isSelected()) {
            mode = com.install4j.api.context.OverwriteMode.IF_NEWER;
        } else if (ifNewerAskButton.isSelected()) {
            mode = com.install4j.api.context.OverwriteMode.IF_NEWER_OTHERWISE_ASK;
        } else if (neverButton.isSelected()) {
            mode = com.install4j.api.context.OverwriteMode.NEVER;
        }
        fileEntry.setOverwriteMode(mode);
        fileEntry.setMode(modeField.getText());
    }

    @Override
    public boolean validateStep() {
        return validateUnixMode(modeField);
    }

    /**
     * Accepts only a trimmed length of exactly 3 characters, so " 644 " passes and "64" fails; the
     * digits themselves are left to the field's configured '0' to '7' range. On failure it first
     * switches the parent view to this page if it is not showing, so the warning and the focus
     * land on the field being checked.
     */
    protected boolean validateUnixMode(NumericTextField field) {
        if (field.getText().trim().length() != 3) {
            if (!isShowing()) {
                getParentView().showPage(getName());
            }
            Install4jGui.showMessage(getParentWindow(), "The unix mode must consist of 3 octal digits.", JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected String getTitleText() {
        return "Installation options";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Button labels come from OverwriteMode.toString(), so the shown text follows the enum.
        neverButton = new JRadioButton(com.install4j.api.context.OverwriteMode.NEVER.toString());
        alwaysButton = new JRadioButton(com.install4j.api.context.OverwriteMode.ALWAYS.toString());
        ifNewerButton = new JRadioButton(com.install4j.api.context.OverwriteMode.IF_NEWER.toString());
        ifNewerAskButton = new JRadioButton(com.install4j.api.context.OverwriteMode.IF_NEWER_OTHERWISE_ASK.toString());
        alwaysAskExceptUpdateButton = new JRadioButton(com.install4j.api.context.OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE.toString());
        alwaysAskButton = new JRadioButton(com.install4j.api.context.OverwriteMode.ALWAYS_ASK.toString());
        overwriteButtonGroup = new ButtonGroup();
        overwriteButtonGroup.add(neverButton);
        overwriteButtonGroup.add(alwaysButton);
        overwriteButtonGroup.add(ifNewerButton);
        overwriteButtonGroup.add(ifNewerAskButton);
        overwriteButtonGroup.add(alwaysAskExceptUpdateButton);
        overwriteButtonGroup.add(alwaysAskButton);
        modeField = new NumericTextField(3);
        modeField.setRangeStart('0');
        modeField.setRangeEnd('7');
        resetButton = new JButton("Reset To Default");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        resetButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        // Column 0 holds the labels; the radio buttons span columns 1 and 2, one per row, in an
        // order that differs from the creation order. getColumnCount returns 3 to match this grid.
        addDescription("Please choose the installation options for the selected files.\n", gridBagConstraints);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets.top = 0;

        gridBagConstraints.gridwidth = 1;
        add(new JLabel("Overwrite policy:"), gridBagConstraints);

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridwidth = 2;
        add(alwaysAskExceptUpdateButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(alwaysAskButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(ifNewerAskButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(ifNewerButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(alwaysButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        // A 10-pixel bottom inset on the last radio button separates the policy list from the mode
        // row; it is cleared again before that row is added.
        gridBagConstraints.insets.bottom = 10;
        add(neverButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0.0;

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets.bottom = 0;
        add(new JLabel(getModeLabel()), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        add(modeField, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        // Only the reset button's column takes spare width, so the mode field and the button stay
        // at their natural sizes next to each other.
        gridBagConstraints.weightx = 1.0;
        add(resetButton, gridBagConstraints);
        gridBagConstraints.weightx = 0.0;

        // The hook starts at column 0 on a fresh row; a subclass that adds rows must advance gridy
        // itself.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        addExtraComponents(gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected int getColumnCount() {
        return 3;
    }

    /**
     * Adds nothing by default.
     */
    protected void addExtraComponents(GridBagConstraints gridBagConstraints) {
    }

    /**
     * Label text for the mode row, for example "Unix file mode:" in the directory subclass.
     */
    protected abstract String getModeLabel();
}
