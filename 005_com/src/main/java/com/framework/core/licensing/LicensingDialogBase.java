package com.framework.core.licensing;

import com.commons.base.app.LicenseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The dialog in which the user enters the licence key. OK keeps the dialog open until the panel
 * accepts the key, then stores the settings.
 */
public abstract class LicensingDialogBase extends JDialog implements LicenseDialog {
    private LicensingPanel panel;
    private boolean canceled = true;

    protected LicensingDialogBase() {
        setModalityType(ModalityType.APPLICATION_MODAL);
        setTitle("Enter License Key");
    }

    protected abstract LicensingPanel createLicensingPanel();

    protected abstract void showHelp();

    protected abstract String getDialogId();

    /**
     * Saves the settings after a key was accepted.
     */
    protected abstract void storeSettings();

    private void build() {
        if (panel != null) {
            return;
        }
        panel = createLicensingPanel();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        JButton helpButton = new JButton("Help");
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(helpButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (panel.commit()) {
                    canceled = false;
                    storeSettings();
                    setVisible(false);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.initValues();
                setVisible(false);
            }
        });
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(panel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * Shows the dialog over the owner and waits until it is closed.
     */
    public void display(Window owner) {
        build();
        canceled = true;
        panel.initValues();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public void show(Window owner) {
        display(owner);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            build();
        }
        super.setVisible(visible);
    }

    public boolean isCanceled() {
        return canceled;
    }
}
