/*
 * A wizard screen asking, with two grouped radio buttons, whether the user wants to enter license
 * information now; "yes" starts selected. isEnterLicenseInfo exposes that choice, and
 * LicenseEntryScreen's showOnNext and showOnPrevious use it to decide whether that screen appears.
 * The constructor must call setupControls before setupComponents, because the layout adds the
 * buttons it creates.
 */
package com.install4j.installer;

import com.install4j.api.CustomScreen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class LicenseQuestionScreen extends CustomScreen {
    private JRadioButton rdoEnterYes;
    private JRadioButton rdoEnterNo;

    private ButtonGroup bgrEnter;

    public LicenseQuestionScreen() {
        setupControls();
        setupComponents();
    }

    public void activated() {
        // The back button is disabled each time this screen is shown.
        getInstallerContext().setBackButtonEnabled(false);
        super.activated();
    }

    private void setupControls() {
        rdoEnterYes = new JRadioButton(" Yes, I would like to enter my license information now", true);
        rdoEnterNo = new JRadioButton(" No, I will enter it later");

        // Grouping makes the two buttons mutually exclusive, so the selection state of rdoEnterYes
        // alone gives the answer.
        bgrEnter = new ButtonGroup();
        bgrEnter.add(rdoEnterYes);
        bgrEnter.add(rdoEnterNo);
    }

    private void setupComponents() {
        JComponent licenseEntryQuestion;

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        // One centered cell in a GridBagLayout keeps the button box in the middle of the screen.
        gbc.anchor = GridBagConstraints.CENTER;

        Box rdoBox = Box.createVerticalBox();
        rdoBox.add(rdoEnterYes);
        rdoBox.add(rdoEnterNo);
        licenseEntryQuestion = rdoBox;

        add(licenseEntryQuestion, gbc);
    }

    public String getTitle() {
        return "License Information";
    }

    public String getSubTitle() {
        return "Do you wish to enter your license information now?";
    }

    public boolean isFillVertical() {
        return true;
    }

    public boolean isFillHorizontal() {
        return true;
    }

    public boolean isEnterLicenseInfo() {
        return rdoEnterYes.isSelected();
    }
}
