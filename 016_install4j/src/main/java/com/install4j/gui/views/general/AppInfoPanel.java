package com.install4j.gui.views.general;

import com.welneria.framework.gui.text.ExtendedTextField;
import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step for the application info: full and short name, version
 * and publisher. setActive copies the config values into the fields, and update writes them back.
 */
public class AppInfoPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.appInfo";

    private JTextField fullNameField;
    private JTextField shortNameField;
    private JTextField versionField;
    private JTextField publisherField;
    private JTextField publisherUrlField;

    public AppInfoPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Application Info";
    }

    @Override
    public String getDescription() {
        return "Enter the name, the version and the publisher of your application.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        fullNameField.setText(settings.getApplicationName(false));
        shortNameField.setText(settings.getShortName(false));
        versionField.setText(settings.getVersion(false));
        publisherField.setText(settings.getPublisher(false));
        publisherUrlField.setText(settings.getPublisherWeb(false));
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setApplicationName(fullNameField.getText().trim());
        settings.setShortName(shortNameField.getText().trim());
        settings.setVersion(versionField.getText().trim());
        settings.setPublisher(publisherField.getText().trim());
        settings.setPublisherWeb(publisherUrlField.getText().trim());
    }

    @Override
    public boolean isInputValid() {
        if (shortNameField.getText().trim().length() == 0) {
            showInputError("Please enter a short name for your application.", shortNameField);
            return false;
        }
        if (versionField.getText().trim().length() == 0) {
            showInputError("Please enter a version for your application.", versionField);
            return false;
        }
        return true;
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        fullNameField = new ExtendedTextField(30);
        shortNameField = new ExtendedTextField(15);
        versionField = new ExtendedTextField(10);
        publisherField = new ExtendedTextField(30);
        publisherUrlField = new ExtendedTextField(30);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        FocusListener focusListener = createFocusListener();
        fullNameField.addFocusListener(focusListener);
        shortNameField.addFocusListener(focusListener);
        versionField.addFocusListener(focusListener);
        publisherField.addFocusListener(focusListener);
        publisherUrlField.addFocusListener(focusListener);
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap", "[][grow]", "[][]unrel[]unrel[][]"));
        add(new JLabel("Full name:"));
        add(createField(fullNameField), "growx");
        add(new JLabel("Short name:"));
        add(createField(shortNameField));
        add(new JLabel("Version:"));
        add(createField(versionField));
        add(new JLabel("Publisher:"));
        add(createField(publisherField), "growx");
        add(new JLabel("Publisher URL:"));
        add(createField(publisherUrlField), "growx");
    }
}
