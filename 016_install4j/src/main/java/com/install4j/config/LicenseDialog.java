package com.install4j.config;

import com.install4j.config.license.Install4JLicenseDecoder;
import com.welneria.framework.license.License;
import net.miginfocom.swing.MigLayout;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks for a licence key. OK closes the dialog only once the key decodes; the decoded licence
 * is then the one in force. Closing the dialog in any other way cancels it.
 */
public class LicenseDialog extends JDialog {
    private final JTextArea keyArea = new JTextArea(4, 40);
    private boolean canceled = true;

    public LicenseDialog() {
        this(null);
    }

    public LicenseDialog(Frame owner) {
        super(owner, "Enter License Key", true);
        JPanel panel = new JPanel(new MigLayout("wrap", "[grow, fill]"));
        panel.add(new JLabel("Please enter your license key or evaluation key:"));
        keyArea.setLineWrap(true);
        panel.add(new JScrollPane(keyArea), "grow, push");
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> applyKey());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        panel.add(okButton, "split 2, tag ok");
        panel.add(cancelButton, "tag cancel");
        setContentPane(panel);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    private void applyKey() {
        License license = new Install4JLicenseDecoder().decode(keyArea.getText().trim());
        if (license == null) {
            JOptionPane.showMessageDialog(this, "The license key is invalid. Please check your key.", "Invalid License Key", JOptionPane.ERROR_MESSAGE);
            return;
        }
        ConfigContext.getInstance().setLicense(license);
        canceled = false;
        dispose();
    }

    /**
     * True unless a valid key was entered.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
