/*
 * A license dialog panel that adds two radio buttons for choosing which edition a key is requested
 * for. loadLicense selects a button from the floating-enterprise setting. submitLicense records
 * the choice as the pending edition on the license record before submitting, and saveToRecord
 * writes the choice back to that setting. createComponents must run before these methods, since
 * they use the buttons it creates.
 */
package com.install4j.licensing;

import com.welneria.framework.license.LicenseInfo;
import com.melmedor.license.LicenseDialogBase;
import com.install4j.config.CommonSettings;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EditionSelectionPanel extends LicenseDialogBase {
    private JRadioButton professionalButton;
    private JRadioButton enterpriseButton;
    private ButtonGroup buttonGroup;

    public EditionSelectionPanel(Component commonParent) {
        super(commonParent, "install4j");
    }

    /**
     * Uses the license info held by CommonSettings; submitLicense casts it to EditionSettings.
     */
    public LicenseInfo getLicenseRecord() {
        return CommonSettings.getInstance().getLicenseInfo();
    }

    protected String getSupportAddress() {
        return "support@vendor.example";
    }

    protected String getProductId() {
        return "install4j";
    }

    protected boolean allowsEmptyInput() {
        return false;
    }

    public boolean submitLicense() {
        ((EditionSettings)getLicenseRecord()).setPendingEdition(enterpriseButton.isSelected() ? EditionSettings.ENTERPRISE_CODE : EditionSettings.PROFESSIONAL_CODE);
        return super.submitLicense();
    }

    public void loadLicense() {
        super.loadLicense();
        // One of the two buttons is always selected after loading, so submitLicense never sees
        // neither chosen.
        if (CommonSettings.getInstance().isFloatingEnterprise()) {
            enterpriseButton.setSelected(true);
        } else {
            professionalButton.setSelected(true);
        }
    }

    protected void saveToRecord(boolean mustReportChanged) {
        super.saveToRecord(mustReportChanged);
        CommonSettings.getInstance().setFloatingEnterprise(enterpriseButton.isSelected());
    }

    protected void createComponents() {
        super.createComponents();
        enterpriseButton = new JRadioButton(" Enterprise Edition");
        professionalButton = new JRadioButton(" Professional Edition");
        // The ButtonGroup makes the two choices mutually exclusive.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(enterpriseButton);
        buttonGroup.add(professionalButton);
    }

    /**
     * Puts the label in column 0 and the two buttons in column 1 on consecutive rows, then leaves
     * gridy one past the last button and gridx at 0 for whatever the caller lays out next.
     */
    protected void layoutExtraFields(JPanel buttonPanel, GridBagConstraints constraints) {
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.insets.bottom = 0;
        constraints.fill =  GridBagConstraints.NONE;
        buttonPanel.add(new JLabel("Request key for: "), constraints);
        constraints.gridx = 1;
        buttonPanel.add(enterpriseButton, constraints);
        constraints.gridy += 1;
        buttonPanel.add(professionalButton, constraints);
        constraints.gridy += 1;
        constraints.gridx = 0;
    }
}
