/*
 * Lets the user enter the subject, issuer and serial of a CertificateIdentifier by hand. The
 * constructor assigns owner and certificate before initDialog, so they are ready for initFields
 * and addRow, which read them. On OK, save checks that every field is non-blank. Only then does it
 * write the trimmed values back into the same identifier and hand off to the superclass save.
 */
package com.install4j.gui.views.certificates;

import com.uikit.swing.widgets.MultiLineLabel;
import com.welneria.framework.gui.OkCancelDialog;
import com.welneria.framework.gui.text.ExtendedTextField;
import com.install4j.IconLoader;
import com.install4j.config.signing.CertificateIdentifier;
import com.install4j.gui.Install4JFrame;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CertificateDialog extends OkCancelDialog {

    /**
     * Component names given to the three text fields, so each field can be found by name.
     */
    public static final String SUBJECT_FIELD_NAME = "subjectTextField";
    public static final String ISSUER_FIELD_NAME = "issuerTextField";
    public static final String SERIAL_FIELD_NAME = "serialTextField";

    private JTextField subjectField;
    private JTextField issuerField;
    private JTextField serialField;

    private Install4JFrame owner;
    private CertificateIdentifier certificate;

    public CertificateDialog(Install4JFrame owner, CertificateIdentifier certificate) {
        super(owner);
        this.owner = owner;
        this.certificate = certificate;
        initDialog();
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Certificate";
    }

    @Override
    protected void initFields() {
        super.initFields();

        // Each field starts out holding the identifier's current value.
        subjectField = createTextField(SUBJECT_FIELD_NAME, certificate.getSubject(false));
        issuerField = createTextField(ISSUER_FIELD_NAME, certificate.getIssuer(false));
        serialField = createTextField(SERIAL_FIELD_NAME, certificate.getSerial(false));
    }

    private JTextField createTextField(String name, String text) {
        ExtendedTextField result = new ExtendedTextField(text);
        result.setName(name);
        return result;
    }

    @Override
    protected JComponent createContent() {
        // Two columns with wrap: each addRow puts a label in the first cell and the field,
        // stretched by growx, in the second. The hint label spans both columns and leaves
        // paragraph spacing below it.
        JPanel result = new JPanel(new MigLayout("insets 0, wrap", "[][]"));
        result.add(new MultiLineLabel("Under normal circumstances you should select a certificate from the keystore, " +
                "this configuration exists for advanced use cases."), "spanx, wrap para");
        addRow(result, "Subject", subjectField);
        addRow(result, "Issuer", issuerField);
        addRow(result, "Serial", serialField);
        return result;
    }

    private void addRow(JPanel result, String name, JTextField textField) {
        result.add(new JLabel(name + ":"));
        result.add(owner.decorateTextField(textField), "growx");
    }

    @Override
    protected int getDialogWidth() {
        return 600;
    }

    @Override
    protected int getDialogHeight() {
        return -1;
    }

    @Override
    protected void save() {
        // The && chain stops at the first blank field, so only that field gets focus and a
        // warning. The identifier changes only when all three pass, and values are stored trimmed,
        // so " abc " is saved as "abc".
        if (validateField("subject", subjectField) && validateField("issuer", issuerField) && validateField("serial", serialField)) {
            certificate.setSubject(subjectField.getText().trim());
            certificate.setIssuer(issuerField.getText().trim());
            certificate.setSerial(serialField.getText().trim());
            super.save();
        }
    }

    private boolean validateField(String name, JTextField textField) {
        // A field holding only spaces counts as empty, because the check runs on the trimmed text.
        if (textField.getText().trim().isEmpty()) {
            textField.requestFocus();
            IconLoader.showMessageDialog(this, "Invalid input", "The " + name + " must not be empty.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

}
