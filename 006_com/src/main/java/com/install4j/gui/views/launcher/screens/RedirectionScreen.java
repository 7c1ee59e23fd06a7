package com.install4j.gui.views.launcher.screens;

import com.install4j.gui.views.launcher.LauncherWizard;

/**
 * Differs from the base melmedor screen only in its help id.
 */
public class RedirectionScreen extends com.melmedor.wizard.screens.RedirectionScreen {
    private static final String HELP_ID = "install4j.steps.launcher.wizard.redirection";

    public RedirectionScreen(LauncherWizard wizard) {
        super(wizard);
    }

    public String getHelpId() {
        return HELP_ID;
    }
}
