package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step: the name of the program group in the start menu.
 */
public class MenuPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.menu";

    private JTextField shortNameField;

    public MenuPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Menu Integration";
    }

    @Override
    public String getDescription() {
        return "Specify the short name that is used for the program group and menu entries.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        shortNameField.setText(settings.getShortName(false));
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setShortName(shortNameField.getText().trim());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        shortNameField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        shortNameField.addFocusListener(createFocusListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow, fill]"));
        add(new JLabel("Short name:"));
        add(createField(shortNameField));
    }
}
