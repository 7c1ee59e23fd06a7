/*
 * A page that holds one IconSettingsPanel and hands it all of its work: updateFields, saveFields
 * and validateInput simply call the panel. The panel receives this page so it can show errors and
 * report changes. It exists only after createComponents, so that method has to run before the
 * others.
 */
package com.install4j.gui.views.installer.settings;

import com.install4j.gui.views.AbstractStepPage;
import com.install4j.gui.views.InstallerStepView;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

public class InstallerIconPage extends AbstractStepPage {
    public static final String TITLE = "Installer Icon";

    /**
     * Null until createComponents runs.
     */
    private IconSettingsPanel iconPanel;

    public InstallerIconPage(InstallerStepView stepView) {
        super(stepView);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can customize the icons of the installer media files.";
    }

    @Override
    public void updateFields(boolean reload) {
        // The reload flag is not passed on; the panel refreshes the same way either way.
        iconPanel.refreshFields();
    }

    @Override
    public void saveFields() {
        iconPanel.saveValues();
    }

    @Override
    public boolean validateInput() {
        return iconPanel.isValidInput();
    }

    @Override
    protected String getHelpTopic() {
        return null;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Passing this lets the panel call showError and onFieldChanged on the page.
        iconPanel = new IconSettingsPanel(this);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The icon panel spans the width at the top; the filler below, with weighty 1, takes the
        // spare height.
        add(iconPanel, gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(new JPanel(), gbc);
    }

}
