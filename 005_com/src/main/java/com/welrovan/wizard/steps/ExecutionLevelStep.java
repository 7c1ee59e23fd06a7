package com.welrovan.wizard.steps;

import com.launcherkit.config.ExecutionLevel;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The execution level that the executable asks for on Windows Vista and later.
 */
public class ExecutionLevelStep extends ConfigStep {
    private static final ExecutionLevel[] LEVELS = {ExecutionLevel.AS_INVOKER, ExecutionLevel.HIGHEST_AVAILABLE, ExecutionLevel.REQUIRE_ADMINISTRATOR};
    private static final String[] LABELS = {"As invoker", "Highest available", "Require administrator"};

    private JRadioButton[] buttons;

    public ExecutionLevelStep(ConfigWizard wizard) {
        super(wizard, ExecutionLevelStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.executionLevel";
    }

    protected String getTitle() {
        return "Vista execution level";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        buttons = new JRadioButton[LEVELS.length];
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < LEVELS.length; i++) {
            buttons[i] = new JRadioButton(LABELS[i]);
            group.add(buttons[i]);
        }
    }

    protected void layoutContent(GridBagConstraints gc) {
        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i], gc);
            gc.gridy++;
        }
    }

    protected void load() {
        ExecutionLevel level = getConfig().getExecutableSettings().getExecutionLevel();
        for (int i = 0; i < LEVELS.length; i++) {
            buttons[i].setSelected(LEVELS[i] == level || (level == null && i == 0));
        }
    }

    protected void save() {
        for (int i = 0; i < LEVELS.length; i++) {
            if (buttons[i].isSelected()) {
                getConfig().getExecutableSettings().setExecutionLevel(LEVELS[i]);
            }
        }
    }
}
