package com.install4j.config.panels;

import com.install4j.config.GlobalSettings;
import com.shared.common.license.LicenseInfo;
import com.ui.common.update.UpdateEvent;
import com.ui.common.update.UpdateListener;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The licence details of the about dialog: to whom the program is licensed, the serial number and,
 * for an evaluation key, the days left. It is shown again when another licence is entered, and the
 * dialog it sits in is packed again.
 */
public class DetailsPanel extends JPanel implements UpdateListener {
    private JPanel parent;
    private JLabel nameLabel = new JLabel();
    private JLabel serialLabel = new JLabel();
    private JLabel typeLabel = new JLabel();

    public DetailsPanel(JPanel parent) {
        super(new GridLayout(0, 1));
        this.parent = parent;
        setBorder(BorderFactory.createTitledBorder("License"));
        add(nameLabel);
        add(serialLabel);
        add(typeLabel);
        showLicense();
        getLicense().addListener(this);
    }

    public void onUpdate(UpdateEvent updateEvent) {
        showLicense();
        parent.revalidate();
    }

    private void showLicense() {
        LicenseInfo license = getLicense();
        if (!license.isValid()) {
            nameLabel.setText("No valid license key has been entered.");
            serialLabel.setText(" ");
            typeLabel.setText(" ");
            return;
        }
        nameLabel.setText("Licensed to: " + license.getName());
        serialLabel.setText("Serial number: " + license.getSerialNumber());
        if (license.isEvaluation()) {
            typeLabel.setText("Evaluation license, " + license.getDaysRemaining() + " days remaining");
        } else {
            typeLabel.setText("Permanent license");
        }
    }

    private LicenseInfo getLicense() {
        return GlobalSettings.getInstance().getLicense();
    }
}
