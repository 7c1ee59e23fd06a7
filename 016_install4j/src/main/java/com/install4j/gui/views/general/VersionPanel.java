package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step: the application version.
 */
public class VersionPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.version";

    private JTextField versionField;

    public VersionPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Version";
    }

    @Override
    public String getDescription() {
        return "Specify the version of your application.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        versionField.setText(settings.getVersion(false));
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setVersion(versionField.getText().trim());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        versionField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        versionField.addFocusListener(createFocusListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow, fill]"));
        add(new JLabel("Version:"));
        add(createField(versionField));
    }
}
