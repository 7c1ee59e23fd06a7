package com.welrovan.wizard.steps;

import com.common.config.ExecutableType;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The kind of executable: a GUI application, a console application or a service.
 */
public class ProjectTypeStep extends ConfigStep {
    private JRadioButton guiButton;
    private JRadioButton consoleButton;
    private JRadioButton serviceButton;

    public ProjectTypeStep(ConfigWizard wizard) {
        super(wizard, ProjectTypeStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.projectType";
    }

    protected String getTitle() {
        return "Choose the type of the executable";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        guiButton = new JRadioButton("GUI application");
        consoleButton = new JRadioButton("Console application");
        serviceButton = new JRadioButton("Service");
        ButtonGroup group = new ButtonGroup();
        group.add(guiButton);
        group.add(consoleButton);
        group.add(serviceButton);
    }

    protected void layoutContent(GridBagConstraints gc) {
        add(guiButton, gc);
        gc.gridy++;
        add(consoleButton, gc);
        gc.gridy++;
        add(serviceButton, gc);
        gc.gridy++;
    }

    protected void load() {
        ExecutableType type = getConfig().getExecutableSettings().getExecutableType();
        guiButton.setSelected(type == null || type == ExecutableType.GUI);
        consoleButton.setSelected(type == ExecutableType.CONSOLE);
        serviceButton.setSelected(type == ExecutableType.SERVICE);
    }

    protected void save() {
        ExecutableType type = consoleButton.isSelected() ? ExecutableType.CONSOLE : serviceButton.isSelected() ? ExecutableType.SERVICE : ExecutableType.GUI;
        getConfig().getExecutableSettings().setExecutableType(type);
    }
}
