package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step: the icon that the generated media show.
 */
public class IconPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.icon";

    private JTextField volumeIconPathField;

    public IconPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Icons";
    }

    @Override
    public String getDescription() {
        return "Specify the icon of the media volume that shows the installers.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        volumeIconPathField.setText(settings.getVolumeIconPath(false));
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setVolumeIconPath(volumeIconPathField.getText().trim());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        volumeIconPathField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        volumeIconPathField.addFocusListener(createFocusListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow, fill]"));
        add(new JLabel("Volume icon file:"));
        add(createField(volumeIconPathField));
    }
}
