/*
 * Extends a base license-request panel with two radio buttons that choose the edition a key is
 * requested for, and ties that choice to the shared CommonSettings singleton. createComponents
 * builds both buttons into one ButtonGroup, so selecting one deselects the other. addComponents
 * lays them out, and initValues preselects one from the floating-enterprise flag. saveValues
 * writes the selection back to that flag, and commit passes it to the edition settings as an
 * override before the base commit runs.
 */
package com.install4j.ide;

import com.install4j.config.CommonSettings;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EditionRequestPanel extends com.common.product.license.LicenseRequestPanelBase {

    private JRadioButton windowsEditionButton;
    private JRadioButton multiPlatformButton;
    private ButtonGroup editionGroup;

    public EditionRequestPanel(Component parent) {
        super(parent, "install4j");
    }

    @Override
    public com.framework.core.licensing.LicenseSettings getSettings() {
        return CommonSettings.getInstance().getEditionSettings();
    }

    @Override
    protected String getSupportEmail() {
        return "support@vendor.example";
    }

    @Override
    protected String getProductName() {
        return "install4j";
    }

    @Override
    protected boolean hasExtraOptions() {
        return false;
    }

    /**
     * The cast requires getSettings to return an EditionSettings instance. The override is stored
     * before super.commit runs, so it is already in place for whatever the base commit does next.
     */
    @Override
    public boolean commit() {
        ((EditionSettings)getSettings()).setOverride(multiPlatformButton.isSelected() ? EditionSettings.MULTI_PLATFORM : EditionSettings.WINDOWS_EDITION);
        return super.commit();
    }

    @Override
    public void initValues() {
        // The buttons must already exist from createComponents, or the calls below throw
        // NullPointerException.
        super.initValues();
        // Only the floating-enterprise flag decides the preselection. With the flag false, Windows
        // Edition is chosen.
        if (CommonSettings.getInstance().isFloatingEnterprise()) {
            multiPlatformButton.setSelected(true);
        } else {
            windowsEditionButton.setSelected(true);
        }
    }

    @Override
    protected void saveValues(boolean valueWasRead) {
        super.saveValues(valueWasRead);
        CommonSettings.getInstance().setFloatingEnterprise(multiPlatformButton.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        multiPlatformButton = new JRadioButton("Multi-Platform Edition");
        windowsEditionButton = new JRadioButton("Windows Edition");
        editionGroup = new ButtonGroup();
        editionGroup.add(multiPlatformButton);
        editionGroup.add(windowsEditionButton);
    }

    @Override
    protected void addComponents(JPanel centerPanel, GridBagConstraints constraints) {
        // Puts the label in column 0 and the two buttons in column 1 on consecutive rows. On
        // return, gridy points to the row after the second button and gridx is back to 0, so the
        // caller can keep adding below.
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.insets.bottom = 0;
        constraints.fill = GridBagConstraints.NONE;
        centerPanel.add(new JLabel("Request key for: "), constraints);
        constraints.gridx = 1;
        centerPanel.add(multiPlatformButton, constraints);
        constraints.gridy++;
        centerPanel.add(windowsEditionButton, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
    }
}
