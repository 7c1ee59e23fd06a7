package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step: the application ID that identifies installations.
 */
public class LicensePanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.license";

    private JTextField applicationIdField;

    public LicensePanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Application Identity";
    }

    @Override
    public String getDescription() {
        return "The application ID identifies installations of this application for updates.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        applicationIdField.setText(settings.getApplicationId(false));
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setApplicationId(applicationIdField.getText().trim());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        applicationIdField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        applicationIdField.addFocusListener(createFocusListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow, fill]"));
        add(new JLabel("Application ID:"));
        add(createField(applicationIdField));
    }
}
