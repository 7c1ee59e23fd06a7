package com.install4j.gui.views.codesigning.support;

import com.install4j.config.signing.CertificateIdentifier;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Enters the subject, issuer and serial number of a certificate by hand. The identifier is
 * changed only when all three are given.
 */
public class ManualCertificateDialog extends OptionDialog {
    private final CertificateIdentifier identifier;
    private final JTextField subjectField;
    private final JTextField issuerField;
    private final JTextField serialField;

    public ManualCertificateDialog(Component owner, CertificateIdentifier identifier) {
        super(owner, "Configure Certificate");
        this.identifier = identifier;
        subjectField = new JTextField(identifier.getSubject(false), 40);
        issuerField = new JTextField(identifier.getIssuer(false), 40);
        serialField = new JTextField(identifier.getSerial(false), 40);
    }

    protected Object createContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow, fill]"));
        panel.add(new JLabel("Under normal circumstances you should select a certificate from the keystore, this configuration exists for advanced use cases."), "spanx, wrap para");
        panel.add(new JLabel("Subject:"));
        panel.add(subjectField);
        panel.add(new JLabel("Issuer:"));
        panel.add(issuerField);
        panel.add(new JLabel("Serial:"));
        panel.add(serialField);
        return panel;
    }

    protected boolean save() {
        if (isEmpty("subject", subjectField) || isEmpty("issuer", issuerField) || isEmpty("serial", serialField)) {
            return false;
        }
        identifier.setSubject(subjectField.getText().trim());
        identifier.setIssuer(issuerField.getText().trim());
        identifier.setSerial(serialField.getText().trim());
        return true;
    }

    private boolean isEmpty(String name, JTextField field) {
        if (field.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(field, "The " + name + " must not be empty.", "Invalid input", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }
}
