package com.common.product.license;

import com.framework.core.licensing.LicenseSettings;
import com.framework.core.licensing.LicensingPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the licensee's name, company and licence key. The key is taken over only when the
 * program's key parser accepts it; otherwise the user is told to check the key or write to
 * support.
 */
public abstract class LicenseRequestPanelBase extends LicensingPanel {
    private final Component parent;
    private final String product;
    private JTextField nameField;
    private JTextField companyField;
    private JTextField keyField;

    protected LicenseRequestPanelBase(Component parent, String product) {
        super(new GridBagLayout());
        this.parent = parent;
        this.product = product;
        createComponents();
        layoutPanel();
        initValues();
    }

    protected abstract String getSupportEmail();

    protected abstract String getProductName();

    protected abstract boolean hasExtraOptions();

    protected void createComponents() {
        nameField = new JTextField(30);
        companyField = new JTextField(30);
        keyField = new JTextField(30);
    }

    /**
     * Adds further rows (for example the edition) below the key.
     */
    protected void addComponents(JPanel centerPanel, GridBagConstraints constraints) {
    }

    private void layoutPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 5, 2);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 0;
        addRow("Name:", nameField, constraints);
        addRow("Company:", companyField, constraints);
        addRow("License key:", keyField, constraints);
        addComponents(this, constraints);
    }

    private void addRow(String label, JTextField field, GridBagConstraints constraints) {
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(field, constraints);
        constraints.gridy++;
    }

    public void initValues() {
        LicenseSettings settings = getSettings();
        nameField.setText(settings.getName());
        companyField.setText(settings.getCompany());
        keyField.setText(settings.getLicenseKey());
    }

    /**
     * Hands the entered values to the settings.
     */
    protected void saveValues(boolean valueWasRead) {
        getSettings().enterKey(nameField.getText().trim(), companyField.getText().trim(), keyField.getText().trim());
    }

    /**
     * Takes over the key; an invalid key is reported and false returned.
     */
    public boolean commit() {
        if (keyField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(parent, "Please enter a license key for " + product + ".", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        saveValues(true);
        if (!getSettings().isLicensed()) {
            JOptionPane.showMessageDialog(parent, "The license key is invalid. Please check your key or contact " + getSupportEmail() + ".",
                    getProductName(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public boolean verifyKey() {
        return commit();
    }

    public boolean validateLicense() {
        return commit();
    }

    public void applyKey() {
        commit();
    }

    /**
     * Drops the entered values and shows the stored ones again.
     */
    public void cancel() {
        initValues();
    }
}
