package com.welrovan.wizard.steps;

import com.common.config.ExecutableSettings;
import com.welrovan.config.ExecutableConfig;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Whether a 32-bit or a 64-bit executable is generated.
 */
public class Win64Step extends ConfigStep {
    private JRadioButton bit32Button;
    private JRadioButton bit64Button;

    public Win64Step(ConfigWizard wizard) {
        super(wizard, Win64Step.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.win64";
    }

    protected String getTitle() {
        return "32-bit or 64-bit";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        bit32Button = new JRadioButton("Generate a 32-bit executable");
        bit64Button = new JRadioButton("Generate a 64-bit executable");
        ButtonGroup group = new ButtonGroup();
        group.add(bit32Button);
        group.add(bit64Button);
    }

    protected void layoutContent(GridBagConstraints gc) {
        add(bit32Button, gc);
        gc.gridy++;
        add(bit64Button, gc);
        gc.gridy++;
    }

    protected void load() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        boolean win64 = settings instanceof ExecutableConfig && ((ExecutableConfig)settings).isWin64();
        bit32Button.setSelected(!win64);
        bit64Button.setSelected(win64);
    }

    protected void save() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        if (settings instanceof ExecutableConfig) {
            ((ExecutableConfig)settings).setWin64(bit64Button.isSelected());
        }
    }
}
