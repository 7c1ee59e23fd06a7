package com.welrovan.wizard.steps;

import com.common.config.LauncherSettings;
import com.common.wizard.util.GuiUtil;
import com.welrovan.Application;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * First step: shows the configuration file that is edited and opens another one.
 */
public class WelcomeStep extends ConfigStep {
    private JTextField configPathField;
    private JButton openButton;

    public WelcomeStep(ConfigWizard wizard) {
        super(wizard, WelcomeStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.welcome";
    }

    protected String getTitle() {
        return "Welcome";
    }

    protected String getDescription() {
        return "This wizard configures a launcher for a Java application and compiles it. Open a saved configuration or press Next to start a new one.";
    }

    public void setConfigPath(String path) {
        configPathField.setText(path);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        configPathField = new JTextField();
        configPathField.setEditable(false);
        openButton = new JButton("Open configuration ...");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openConfig();
            }
        });
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(new JLabel("Configuration file:"), configPathField, gc);
        gc.fill = GridBagConstraints.NONE;
        add(openButton, gc);
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
    }

    /**
     * Unsaved changes are given up only after confirmation.
     */
    private void openConfig() {
        if (!getWizard().confirmDiscardChanges()) {
            return;
        }
        File file = GuiUtil.chooseFile(getDialogParent(), getConfigFile(), "Open configuration", new String[] {"xml"}, "Launcher configurations", null);
        if (file == null) {
            return;
        }
        setConfigFile(file.getParentFile());
        Application application = Application.getInstance();
        LauncherSettings settings = application.openConfig(file.getPath());
        if (application.hasLoadError()) {
            GuiUtil.showMessage(getDialogParent(), "Error loading " + file.getPath() + ".", JOptionPane.ERROR_MESSAGE);
            return;
        }
        getWizard().setConfig(settings);
    }

    protected void load() {
        configPathField.setText(getConfig().getConfigPath());
    }

    protected void save() {
    }
}
