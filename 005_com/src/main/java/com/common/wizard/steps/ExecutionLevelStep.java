package com.common.wizard.steps;

import com.core.gui.WizardStep;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;
import com.launcherkit.config.ExecutionLevel;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The step of a launcher wizard for the execution level that the Windows executable requests
 * (Vista and later): one radio button per level, read from and written to the executable settings
 * of the launcher that the wizard edits.
 */
public abstract class ExecutionLevelStep extends WizardStep {
    private static final ExecutionLevel[] LEVELS = {ExecutionLevel.AS_INVOKER, ExecutionLevel.HIGHEST_AVAILABLE, ExecutionLevel.REQUIRE_ADMINISTRATOR};
    private static final String[] LABELS = {"As invoker", "Highest available", "Require administrator"};

    private JRadioButton[] buttons;

    protected ExecutionLevelStep(Component wizard) {
        super(wizard, ExecutionLevelStep.class.getName());
        initStep();
    }

    protected String getTitle() {
        return "Vista execution level";
    }

    protected void initComponents() {
        super.initComponents();
        buttons = new JRadioButton[LEVELS.length];
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < LEVELS.length; i++) {
            buttons[i] = new JRadioButton(LABELS[i]);
            group.add(buttons[i]);
        }
        buttons[0].setSelected(true);
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        for (JRadioButton button : buttons) {
            add(button, gridBagConstraints);
            gridBagConstraints.gridy++;
        }
    }

    protected void load() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher == null) {
            return;
        }
        ExecutionLevel level = launcher.getSettings().getExecutableSettings().getExecutionLevel();
        for (int i = 0; i < LEVELS.length; i++) {
            buttons[i].setSelected(LEVELS[i] == level || (level == null && i == 0));
        }
    }

    protected void save() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        for (int i = 0; i < LEVELS.length; i++) {
            if (launcher != null && buttons[i].isSelected()) {
                launcher.getSettings().getExecutableSettings().setExecutionLevel(LEVELS[i]);
            }
        }
    }
}
