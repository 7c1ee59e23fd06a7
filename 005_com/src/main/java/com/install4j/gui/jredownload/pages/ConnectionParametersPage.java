/*
 * Collects how to reach the download server: directly, or through a proxy with host, port and an
 * optional user and password. The controls start from the shared CommonSettings values, and the
 * proxy fields are enabled or disabled according to the two radio buttons and the authentication
 * check box. Pressing Next validates the required fields, writes the choices to CommonSettings and
 * to system properties, and only then passes the event on. The password stays only in its field,
 * and the wizard reads it from there when it opens proxied connections.
 */
package com.install4j.gui.jredownload.pages;

import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.gui.jre.DownloadWizardPage;
import com.install4j.gui.jre.JreDownloadWizard2;
import com.welneria.framework.gui.NumericTextField;
import com.framework.core.swing.text.DefaultTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ConnectionParametersPage extends DownloadWizardPage {

    /**
     * The class name serves as the page name and as the first argument to validateRequired.
     */
    private static final String PAGE_NAME = ConnectionParametersPage.class.getName();

    private JRadioButton directConnectionButton;

    private JRadioButton proxyButton;

    private ButtonGroup connectionGroup;

    private JTextField proxyHostField;
    private NumericTextField proxyPortField;
    private JCheckBox proxyAuthCheckBox;
    private JTextField proxyUserField;
    private JTextField proxyPasswordField;

    private JLabel proxyHostLabel, proxyPortLabel, proxyUserLabel, proxyPasswordLabel;

    public ConnectionParametersPage(JreDownloadWizard2 wizard) {
        super(wizard, PAGE_NAME);
        initialize();
    }

    /**
     * Returns the current field text. This is the only way the password leaves the page.
     */
    public String getProxyPassword() {
        return proxyPasswordField.getText();
    }

    @Override
    protected String getTitle() {
        return "Enter your connection parameters";
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        // The radio buttons and the check box only change which fields are enabled; they never
        // move to another page.
        if (source == directConnectionButton || source == proxyButton || source == proxyAuthCheckBox) {
            updateProxyFieldsEnabled();
        } else if (source == nextButton) {
            if (!validateInput()) {
                return;
            }
            saveProxySettings();
            super.actionPerformed(evt);
        } else {
            super.actionPerformed(evt);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        CommonSettings commonSettings = CommonSettings.getInstance();
        boolean isProxySet = commonSettings.isProxySet();
        // One radio button starts selected, based on the saved proxy flag. From then on the
        // ButtonGroup keeps the two buttons exclusive.
        directConnectionButton = new JRadioButton("I have a direct connection to the internet", !isProxySet);
        proxyButton = new JRadioButton("I connect to the internet through a proxy", isProxySet);

        connectionGroup = new ButtonGroup();
        connectionGroup.add(directConnectionButton);
        connectionGroup.add(proxyButton);

        proxyHostField = new DefaultTextField(commonSettings.getProxyHost());
        NumberFormat integerFormat = NumberFormat.getIntegerInstance();
        integerFormat.setMaximumIntegerDigits(5);
        // Five digits is enough for the largest port, 65535.
        proxyPortField = new NumericTextField(5);
        proxyPortField.setText(String.valueOf(commonSettings.getProxyPort()));
        proxyPortField.setColumns(5);

        proxyAuthCheckBox = new JCheckBox("Proxy authentication required", commonSettings.isProxyAuth());
        proxyUserField = new DefaultTextField(commonSettings.getProxyAuthUser(), 15);
        // The password field starts empty because no password is loaded from the settings.
        proxyPasswordField = new JPasswordField(15);

        proxyHostLabel = new JLabel("Proxy host:");
        proxyPortLabel = new JLabel("Proxy port:");
        proxyUserLabel = new JLabel("User name:");
        proxyPasswordLabel = new JLabel("Password:");

        // Runs once all controls exist, so the starting enabled state matches the loaded settings.
        updateProxyFieldsEnabled();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        directConnectionButton.addActionListener(this);
        proxyButton.addActionListener(this);
        proxyAuthCheckBox.addActionListener(this);
        // Checks the port whenever the field loses focus. Text that does not parse leaves value at
        // 0, so an empty field and 70000 both fall outside 1 to 65535; either case shows an error
        // and resets the field to 80.
        proxyPortField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                int value = 0;
                try {
                    value = Integer.parseInt(proxyPortField.getText());
                } catch (NumberFormatException nfe) {
                    // ignored
                }
                if (value < 1 || value > 65535) {
                    Install4jGui.showMessage(getParentWindow(), "Only numeric values between 1 and 65535 are valid.",
                            JOptionPane.ERROR_MESSAGE);
                    proxyPortField.setText("80");
                }
            }
        });
    }

    @Override
    protected void layoutContent(GridBagConstraints c) {
        add(new JLabel("Please enter your connection parameters:"), c);
        c.insets.top = 10;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(directConnectionButton, c);
        c.insets.top = 0;
        c.gridy++;
        add(proxyButton, c);
        c.gridy++;
        c.insets.top = 3;
        // Shifts the proxy panel right by indent so it sits under the proxy radio button.
        c.insets.left += indent;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(createProxyPanel(), c);
    }

    /**
     * Builds a two-column grid: labels in column 0 and fields in column 1, on rows 0 to 4 for
     * host, port, authentication check box, user and password. The check box spans both columns,
     * and the user and password labels are indented to show that they belong to it.
     */
    private JPanel createProxyPanel() {
        JPanel proxyPanel = createTitledPanel("Proxy Settings", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 3, 3, 3);

        proxyPanel.add(proxyHostLabel, c);
        c.gridy = 1;
        proxyPanel.add(proxyPortLabel, c);
        c.gridy = 2;
        c.gridwidth = 2;
        proxyPanel.add(proxyAuthCheckBox, c);
        c.gridwidth = 1;

        c.insets.left += indent;
        c.gridy = 3;
        proxyPanel.add(proxyUserLabel, c);
        c.gridy = 4;
        proxyPanel.add(proxyPasswordLabel, c);

        // Removes the label indent before the fields are placed, so column 1 is not shifted.
        c.insets.left -= indent;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        proxyPanel.add(proxyHostField, c);
        c.gridy = 1;
        // Only the host field stretches; the port, user and password fields keep their preferred
        // width.
        c.fill = GridBagConstraints.NONE;
        proxyPanel.add(proxyPortField, c);
        c.gridy = 3;
        proxyPanel.add(proxyUserField, c);
        c.gridy = 4;
        proxyPanel.add(proxyPasswordField, c);
        return proxyPanel;
    }

    /**
     * Writes the choices to the shared settings. Host and user are trimmed, the port text is
     * parsed as an int, and no password is saved.
     */
    private void saveProxySettings() {
        CommonSettings commonSettings = CommonSettings.getInstance();

        commonSettings.setProxySet(proxyButton.isSelected());
        commonSettings.setProxyHost(proxyHostField.getText().trim());
        commonSettings.setProxyPort(Integer.parseInt(proxyPortField.getText()));
        commonSettings.setProxyAuth(proxyAuthCheckBox.isSelected());
        commonSettings.setProxyAuthUser(proxyUserField.getText().trim());

        // The system properties are filled from the values just stored, so they get the trimmed
        // host. They are set even when the proxy is turned off.
        System.setProperty("proxySet", Boolean.toString(commonSettings.isProxySet()));
        System.setProperty("proxyHost", commonSettings.getProxyHost());
        System.setProperty("proxyPort", String.valueOf(commonSettings.getProxyPort()));
    }

    /**
     * Proxy controls are enabled only while the proxy radio button is selected. User and password
     * also need the check box ticked, so unticking authentication disables them even with the
     * proxy on.
     */
    private void updateProxyFieldsEnabled() {
        boolean proxyOn = proxyButton.isSelected();
        proxyHostField.setEnabled(proxyOn);
        proxyPortField.setEnabled(proxyOn);
        proxyAuthCheckBox.setEnabled(proxyOn);

        proxyHostLabel.setEnabled(proxyOn);
        proxyPortLabel.setEnabled(proxyOn);

        boolean authOn = proxyOn && proxyAuthCheckBox.isSelected();
        proxyUserField.setEnabled(authOn);
        proxyUserLabel.setEnabled(authOn);
        proxyPasswordField.setEnabled(authOn);
        proxyPasswordLabel.setEnabled(authOn);
    }

    /**
     * A direct connection needs no input. With a proxy the host is required, and user and password
     * are required only when authentication is ticked. The && chain stops at the first check that
     * fails, and the port is not checked here.
     */
    private boolean validateInput() {
        return directConnectionButton.isSelected() ||
                (validateRequired(PAGE_NAME, proxyHostField, "proxy host") &&
                        (!proxyAuthCheckBox.isSelected() ||
                                (validateRequired(PAGE_NAME, proxyUserField, "user name") &&
                                        validateRequired(PAGE_NAME, proxyPasswordField, "password"))));
    }

}
