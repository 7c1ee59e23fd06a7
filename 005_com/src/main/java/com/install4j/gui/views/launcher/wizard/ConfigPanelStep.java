/*
 * Wizard step that shows one script editor panel filling the whole step and copies a launcher
 * script object in and out of it. Subclasses supply the script object and the help text for the
 * panel. loadSettings fills the panel from the object, and saveSettings writes it back, marking
 * the editor modified only when the panel reports a change.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.gui.WizardPanelBase;
import com.install4j.launcher.LauncherScript;
import com.install4j.gui.views.common.CustomScriptPanel;
import com.install4j.gui.views.launcher.LauncherEditor;

import java.awt.GridBagConstraints;

public abstract class ConfigPanelStep extends WizardPanelBase {

    private static final String className = ConfigPanelStep.class.getName();

    private CustomScriptPanel configPanel;

    protected ConfigPanelStep(LauncherEditor owner) {
        super(owner, className);
        initialize();
    }

    protected abstract LauncherScript getConfigObject();

    protected abstract String getHelpText();

    public void loadSettings() {
        super.loadSettings();
        LauncherScript configObject = getConfigObject();
        // A null script object, e.g. when the editor holds no launcher, leaves the panel untouched
        // on load and skips saving.
        if (configObject != null) {
            configPanel.load(configObject);
        }
    }

    public void saveSettings() {
        super.saveSettings();
        LauncherScript configObject = getConfigObject();
        if (configObject != null) {
            if (configPanel.save(configObject)) {
                ((LauncherEditor) getOwner()).markModified();
            }
        }
    }

    public boolean isInputValid() {
        // The panel is checked first, and && short-circuits, so the base check runs only when the
        // panel input is valid.
        return configPanel.hasValidInput() && super.isInputValid();
    }

    protected void createComponents() {
        super.createComponents();
        configPanel = new CustomScriptPanel(this, ((LauncherEditor) getOwner()).getContext(), getHelpText());
    }

    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        // The panel stretches in both directions with weight 1 so it takes all free space.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        add(configPanel, gridBagConstraints);
        // gridy is advanced so any later component goes below the panel.
        gridBagConstraints.gridy++;
    }

    protected boolean isBottomPanelVisible() {
        return false;
    }
}
