package com.common.wizard;

import com.framework.wizard.StepContext;
import com.toolkit.base.wizard.WizardHandler;

import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A page of an editor wizard (such as the launcher wizard): a title above the page's fields. The
 * page reads its values in loadSettings and writes them back in saveSettings; isStepValid checks
 * them before the wizard moves on.
 */
public abstract class WizardStep extends StepContext {
    protected JLabel titleLabel;
    protected JComponent contentPanel;

    protected WizardStep(WizardHandler wizard, String name) {
        super(wizard, name);
        contentPanel = this;
        // created here, so that createComponents (called before initComponents) may use it
        titleLabel = new JLabel();
    }

    /**
     * Builds the page: the title, then the fields.
     */
    protected void initPage() {
        initialize();
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
    }

    @Override
    protected void initComponents() {
        titleLabel.setText(getTitle());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        add(titleLabel, constraints);
    }

    /**
     * The page's fields go below the title.
     */
    @Override
    protected int getFirstRow() {
        return 1;
    }

    protected String getTitle() {
        return getName();
    }

    public WizardHandler getOwner() {
        return getWizard();
    }

    protected void loadSettings() {
    }

    protected void saveSettings() {
    }

    @Override
    public void loadValues() {
        loadSettings();
    }

    @Override
    public void saveValues() {
        saveSettings();
    }

    public boolean isStepValid() {
        return true;
    }

    @Override
    public boolean validateInput() {
        return isStepValid();
    }

    /**
     * Shows the page's current values again.
     */
    public void refresh() {
        loadSettings();
        updateEnabledState();
    }

    public void updateEnabledState() {
    }

    /**
     * False, after telling the user, when the field is empty.
     */
    public boolean checkField(String stepId, JTextField field, String what) {
        return validateNotEmpty(stepId, field, what);
    }
}
