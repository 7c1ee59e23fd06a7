/*
 * Collects the proxy settings the wizard uses to reach the download server, prefilled from the
 * shared CommonSettings instance. The user picks a direct or proxy connection, and checkEnabled
 * greys out whichever fields that choice and the authentication checkbox make irrelevant. When
 * Forward is pressed, the input is validated and then written back to CommonSettings and to JVM
 * system properties before the base class moves on. The password is never written to settings;
 * other code reads it through getAuthPassword.
 */
package com.install4j.gui.jre.screens;

import com.welneria.framework.gui.NumericTextField;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.CommonSettings;
import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JREScreen;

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

public class ConnectionParamsScreen extends JREScreen {
    private static final String NAME = ConnectionParamsScreen.class.getName();
    private static final String HELP_ID = "install4j.jre.connection";
    private JRadioButton rdoConnectionDirect;
    private JRadioButton rdoConnectionProxy;
    private ButtonGroup bgrConnection;
    private JTextField txtHost;
    private NumericTextField txtPort;
    private JCheckBox chkAuth;
    private JTextField txtAuthUser;
    private JTextField txtAuthPassword;
    private JLabel lblHost;
    private JLabel lblPort;
    private JLabel lblUser;
    private JLabel lblPassword;

    public ConnectionParamsScreen(JREDownloadWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * Reads straight from the field on each call, so it returns whatever the user last typed even
     * while authentication is unchecked and the field is disabled.
     */
    public String getAuthPassword() {
        return txtAuthPassword.getText();
    }

    protected String getTitle() {
        return "Enter your connection parameters";
    }

    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();
        // The radio buttons and the checkbox only change which fields are enabled, so they never
        // trigger navigation.
        if (src == rdoConnectionDirect || src == rdoConnectionProxy || src == chkAuth) {
            checkEnabled();
        } else if (src == btnForward) {
            // Validation comes first and stops the step on failure. Saving happens before the base
            // class handles Forward, so the new settings are in place when the next screen runs.
            if (!checkProxySettings()) {
                return;
            }
            saveConnectionSettings();
            super.actionPerformed(ev);
        } else {
            super.actionPerformed(ev);
        }
    }

    protected void setupControls() {
        super.setupControls();
        CommonSettings commonSettings = CommonSettings.getInstance();
        boolean proxySet = commonSettings.isProxySet();
        // The two buttons start in opposite states from one flag, so exactly one is selected. The
        // ButtonGroup keeps it that way afterwards.
        rdoConnectionDirect = new JRadioButton(" I have a direct connection to the internet", !proxySet);
        rdoConnectionProxy = new JRadioButton(" I connect to the internet through a proxy", proxySet);
        bgrConnection = new ButtonGroup();
        bgrConnection.add(rdoConnectionDirect);
        bgrConnection.add(rdoConnectionProxy);
        txtHost = new JTextField(commonSettings.getProxyHost());
        NumberFormat.getIntegerInstance().setMaximumIntegerDigits(5);
        txtPort = new NumericTextField(5);
        txtPort.setText(String.valueOf(commonSettings.getProxyPort()));
        txtPort.setColumns(5);
        chkAuth = new JCheckBox("Proxy authentication required", commonSettings.isProxyAuth());
        txtAuthUser = new JTextField(commonSettings.getProxyAuthUser(), 15);
        // The password field is created empty on every visit, because settings hold no password to
        // prefill it.
        txtAuthPassword = new JPasswordField(15);
        lblHost = new JLabel("Proxy host:");
        lblPort = new JLabel("Proxy port:");
        lblUser = new JLabel("User name:");
        lblPassword = new JLabel("Password:");
        // This must run last, after every field and label exists. It makes the initial enabled
        // state match the loaded settings.
        checkEnabled();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        rdoConnectionDirect.addActionListener(this);
        rdoConnectionProxy.addActionListener(this);
        chkAuth.addActionListener(this);
        txtPort.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent ev) {
                // Unparseable or empty text leaves port at 0, so it fails the range check below
                // just like an out-of-range number. For example, "70000" or "abc" shows the error
                // and resets the field to "80".
                int port = 0;
                try {
                    port = Integer.parseInt(txtPort.getText());
                } catch (NumberFormatException ex) {
                    // ignore
                }
                if (port < 1 || port > 65535) {
                    Install4JGUIHelper.showMessage(getParentWindow(), "Only numeric values between 1 and 65535 are valid.", JOptionPane.ERROR_MESSAGE);
                    txtPort.setText("80");
                }
            }
        });
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        add(new JLabel("Please enter your connection parameters:"), gridBagConstraints);
        gridBagConstraints.insets.top = 10;
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        add(rdoConnectionDirect, gridBagConstraints);
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.gridy++;
        add(rdoConnectionProxy, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 3;
        // The proxy panel is shifted right by one radio-button width so it lines up with the text
        // of the proxy option above it.
        gridBagConstraints.insets.left += RADIO_BUTTON_WIDTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        add(createProxySettingsPanel(), gridBagConstraints);
    }

    /**
     * Builds a two-column grid with labels in column 0 and inputs in column 1. The checkbox on row
     * 2 spans both columns, so that row has no input. The user and password labels on rows 3 and 4
     * are indented by the radio-button width to sit under the checkbox text.
     */
    private JPanel createProxySettingsPanel() {
        JPanel settingsPanel = createBorderPanel("Proxy settings", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 3, 3, 3);
        settingsPanel.add(lblHost, c);
        c.gridy = 1;
        settingsPanel.add(lblPort, c);
        c.gridy = 2;
        c.gridwidth = 2;
        settingsPanel.add(chkAuth, c);

        c.gridwidth = 1;
        c.insets.left += RADIO_BUTTON_WIDTH;
        c.gridy = 3;
        settingsPanel.add(lblUser, c);
        c.gridy = 4;
        settingsPanel.add(lblPassword, c);

        // Undoes the indent so the input column itself is not shifted.
        c.insets.left -= RADIO_BUTTON_WIDTH;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(txtHost, c);
        c.gridy = 1;
        // Only the host field stretches. The port field keeps its five-column width.
        c.fill = GridBagConstraints.NONE;
        settingsPanel.add(txtPort, c);

        c.gridy = 3;
        settingsPanel.add(txtAuthUser, c);
        c.gridy = 4;
        settingsPanel.add(txtAuthPassword, c);
        return settingsPanel;
    }

    private void saveConnectionSettings() {
        CommonSettings commonSettings = CommonSettings.getInstance();
        commonSettings.setProxySet(rdoConnectionProxy.isSelected());
        commonSettings.setProxyHost(txtHost.getText().trim());
        // Relies on the focus listener, which resets the text to "80" whenever focus leaves the
        // field with invalid text.
        commonSettings.setProxyPort(Integer.parseInt(txtPort.getText()));
        commonSettings.setProxyAuth(chkAuth.isSelected());
        commonSettings.setProxyAuthUser(txtAuthUser.getText().trim());
        // Copies the values into system properties so network code in the same JVM can pick up the
        // proxy. The authentication user and password are not published here.
        System.setProperty("proxySet", Boolean.toString(commonSettings.isProxySet()));
        System.setProperty("proxyHost", commonSettings.getProxyHost());
        System.setProperty("proxyPort", String.valueOf(commonSettings.getProxyPort()));
    }

    private void checkEnabled() {
        boolean enabled = rdoConnectionProxy.isSelected();
        txtHost.setEnabled(enabled);
        txtPort.setEnabled(enabled);
        chkAuth.setEnabled(enabled);
        lblHost.setEnabled(enabled);
        lblPort.setEnabled(enabled);
        // The auth fields need both conditions. Switching to a direct connection disables them
        // even if the checkbox stays ticked.
        enabled = enabled && chkAuth.isSelected();
        txtAuthUser.setEnabled(enabled);
        lblUser.setEnabled(enabled);
        txtAuthPassword.setEnabled(enabled);
        lblPassword.setEnabled(enabled);
    }

    private boolean checkProxySettings() {
        // Because && binds tighter than ||, a direct connection passes without any checks.
        // Otherwise the host must pass checkTextField, and when authentication is ticked the user
        // name and then the password must pass too. Short-circuiting stops at the first field that
        // fails.
        return rdoConnectionDirect.isSelected() || checkTextField(NAME, txtHost, "proxy host") && (!chkAuth.isSelected() || checkTextField(NAME, txtAuthUser, "user name") && checkTextField(NAME, txtAuthPassword, "password"));
    }
}
