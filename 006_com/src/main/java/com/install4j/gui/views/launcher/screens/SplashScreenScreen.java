/*
 * Splash screen page that keeps the base screen's behaviour and supplies the help id for the page
 * and a help id prefix for its dialogs.
 */
package com.install4j.gui.views.launcher.screens;

import com.install4j.gui.views.launcher.LauncherWizard;

public class SplashScreenScreen extends com.melmedor.wizard.screens.SplashScreenScreen {
    private static final String HELP_ID = "install4j.steps.launcher.wizard.splash";
    /**
     * Returned by getDialogHelpIdPrefix; it shares the "install4j.steps.launcher.wizard." start of
     * the page's help id.
     */
    private static final String DIALOG_HELP_ID_PREFIX = "install4j.steps.launcher.wizard.dialogs.";

    public SplashScreenScreen(LauncherWizard wizard) {
        super(wizard);
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public String getDialogHelpIdPrefix() {
        return DIALOG_HELP_ID_PREFIX;
    }
}
