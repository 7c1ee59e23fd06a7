package com.install4j.gui.views.launcher.screens;

import com.install4j.gui.views.launcher.LauncherWizard;

/**
 * Differs from the base melmedor screen only in its help id.
 */
public class VMTypeScreen extends com.melmedor.wizard.screens.VMTypeScreen {
    private static final String HELP_ID =  "install4j.steps.launcher.wizard.vmType";

    public VMTypeScreen(LauncherWizard wizard) {
        super(wizard);
    }

    public String getHelpId() {
        return HELP_ID;
    }
}
