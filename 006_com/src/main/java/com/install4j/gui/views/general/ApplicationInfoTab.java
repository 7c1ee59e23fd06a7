/*
 * Edits the application's full name, short name, version, publisher and publisher URL held in the
 * frame's GeneralSettings. initConfig copies the stored values into the text fields, and
 * synchronizeConfig writes the trimmed field text back. Each field gets a shared focus listener
 * from createSynchronizeListener, plus a TextFieldModificationListener whose reference value is
 * that field's stored setting. isBuildPossible checks the stored settings rather than the fields,
 * so it sees typed text only after it has been synchronized.
 */
package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.GeneralSection;
import com.install4j.gui.views.common.TextFieldModificationListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ApplicationInfoTab extends AbstractTab {

    private static final String HELP_ID = "install4j.steps.general.appInfo";

    private JTextField txtName;
    private JTextField txtShortName;
    private JTextField txtVersion;
    private JTextField txtPublisher;
    private JTextField txtPublisherWeb;

    public ApplicationInfoTab(GeneralSection section) {
        super(section);
    }

    public String getHeaderDescriptionText() {
        return "In this step, you can enter general information about your application. This information " +
                "will be used by other parts of the configuration. Text field with bold labels must be filled in.";
    }

    public void initConfig(boolean programmaticSet) {
        super.initConfig(programmaticSet);
        GeneralSettings generalSettings = getFrame().getConfig().getGeneralSettings();
        txtName.setText(generalSettings.getApplicationName(false));
        txtShortName.setText(generalSettings.getShortName(false));
        txtVersion.setText(generalSettings.getVersion(false));
        txtPublisher.setText(generalSettings.getPublisher(false));
        txtPublisherWeb.setText(generalSettings.getPublisherWeb(false));
    }

    public void synchronizeConfig() {
        super.synchronizeConfig();
        GeneralSettings generalSettings = getFrame().getConfig().getGeneralSettings();
        // Values are trimmed before storing, so surrounding spaces never reach the settings and a
        // blank field is stored as an empty string.
        generalSettings.setApplicationName(txtName.getText().trim());
        generalSettings.setShortName(txtShortName.getText().trim());
        generalSettings.setVersion(txtVersion.getText().trim());
        generalSettings.setPublisher(txtPublisher.getText().trim());
        generalSettings.setPublisherWeb(txtPublisherWeb.getText().trim());
    }

    /**
     * Checks the three required settings in the order name, short name, version. It stops at the
     * first one that is empty after trimming and shows a message tied to that field; a version of
     * three spaces, for example, fails with the version message. Publisher and publisher URL are
     * never checked.
     */
    public boolean isBuildPossible() {
        GeneralSettings generalSettings = getApplicationConfig();
        if (generalSettings.getApplicationName(false).trim().length() == 0) {
            showMessage("Please enter the name of the application.", txtName);
            return false;
        }
        if (generalSettings.getShortName(false).trim().length() == 0) {
            showMessage("Please enter the short name of the application.", txtShortName);
            return false;
        } 
        if (generalSettings.getVersion(false).trim().length() == 0) {
            showMessage("Please enter the version of the application.", txtVersion);
            return false;
        }
        return true;
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected void setupControls() {
        super.setupControls();
        txtName = new JTextField();
        // Short name and version get a width of 15 columns, which the layout keeps because both
        // are added with fill NONE; the other fields stretch across their column.
        txtShortName = new JTextField(15);
        txtVersion = new JTextField(15);
        txtPublisher = new JTextField();
        txtPublisherWeb = new JTextField();
    }

    protected void setupComponent() {
        super.setupComponent();

        GridBagConstraints constraints = new GridBagConstraints();
        // Column 2 holds example values, column 0 the labels and column 1 the fields, with rows 1
        // to 5 pairing each field with its example. Row 0 holds only the Examples heading.
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 3, 5, 3);
        add(createBoldLabel("Examples:"), constraints);
        // The heading keeps a bottom inset of 5; the example rows below it get 0.
        constraints.insets.bottom = 0;
        constraints.gridy = 1;
        add(new JLabel("[My Application]"), constraints);
        constraints.gridy = 2;
        add(new JLabel("[myapp]"), constraints);
        constraints.gridy = 3;
        add(new JLabel("[3.1.1]"), constraints);
        constraints.gridy = 4;
        add(new JLabel("[My Company]"), constraints);
        constraints.gridy = 5;
        add(new JLabel("[http://mycompany.com]"), constraints);
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridx = 0;
        constraints.gridy = 1;
        // Bold labels mark exactly the three fields that isBuildPossible requires, while Publisher
        // and Publisher URL use plain labels.
        add(createBoldLabel("Full Name:"), constraints);
        constraints.gridy = 2;
        add(createBoldLabel("Short Name:"), constraints);
        constraints.gridy = 3;
        add(createBoldLabel("Version:"), constraints);
        constraints.gridy = 4;
        add(new JLabel("Publisher:"), constraints);
        constraints.gridy = 5;
        add(new JLabel("Publisher URL:"), constraints);

        constraints.gridy = 0;

        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 1;
        add(wrapTextField(txtName), constraints);
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        add(wrapTextField(txtShortName), constraints);
        constraints.gridy = 3;
        add(wrapTextField(txtVersion), constraints);
        // Fill returns to HORIZONTAL so both publisher fields take the full column width.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 4;
        add(wrapTextField(txtPublisher), constraints);
        constraints.gridy = 5;
        add(wrapTextField(txtPublisherWeb), constraints);

        // A filler panel below the last row takes all extra vertical space through weighty 1.0,
        // which keeps the rows packed at the top.
        constraints.gridy++;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(new JPanel(), constraints);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // One focus listener instance is shared by all five fields.
        FocusListener focusListener = createSynchronizeListener();
        txtName.addFocusListener(focusListener);
        // Each modification listener reads its reference value fresh from the config on every
        // call, so it always compares against the currently stored setting.
        txtName.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getApplicationName(false);
            }
        });
        txtShortName.addFocusListener(focusListener);
        txtShortName.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getShortName(false);
            }

            // Typed spaces are consumed before they reach the field, so keyboard input never puts
            // a space into the short name. Every other key goes through the modification
            // listener's normal handling.
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == ' ')
                    e.consume();
                else
                    super.keyTyped(e);
            }
        });
        txtVersion.addFocusListener(focusListener);
        txtVersion.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getVersion(false);
            }
        });
        txtPublisher.addFocusListener(focusListener);
        txtPublisher.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getPublisher(false);
            }
        });
        txtPublisherWeb.addFocusListener(focusListener);
        txtPublisherWeb.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getPublisherWeb(false);
            }
        });
    }
}
