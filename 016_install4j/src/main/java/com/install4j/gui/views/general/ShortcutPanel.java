package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step: the publisher that shortcuts and the uninstall entry name.
 */
public class ShortcutPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.shortcuts";

    private JTextField publisherField;
    private JTextField publisherWebField;

    public ShortcutPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Shortcuts";
    }

    @Override
    public String getDescription() {
        return "Specify the publisher that shortcuts and the add/remove entry show.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        publisherField.setText(settings.getPublisher(false));
        publisherWebField.setText(settings.getPublisherWeb(false));
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setPublisher(publisherField.getText().trim());
        settings.setPublisherWeb(publisherWebField.getText().trim());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        publisherField = new JTextField();
        publisherWebField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        publisherField.addFocusListener(createFocusListener());
        publisherWebField.addFocusListener(createFocusListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow, fill]"));
        add(new JLabel("Publisher:"));
        add(createField(publisherField));
        add(new JLabel("Publisher URL:"));
        add(createField(publisherWebField));
    }
}
