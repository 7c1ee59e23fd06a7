package com.install4j.gui.views.launcher.wizard;

import com.common.gui.steps.SplashScreenStepBase;
import com.install4j.gui.views.launcher.LauncherEditor;

/**
 * Launcher wizard step for the splash screen; it names its own help keys and stores the chosen
 * value.
 */
public class SplashScreenStep extends SplashScreenStepBase {
    private static final String splashKey = "install4j.steps.launcher.wizard.splash";
    private final static String dialogsKeyPrefix = "install4j.steps.launcher.wizard.dialogs.";

    public SplashScreenStep(LauncherEditor owner) {
        super(owner);
    }

    public String getStepKey() {
        return splashKey;
    }

    public String getDialogsKeyPrefix() {
        return dialogsKeyPrefix;
    }

    /**
     * Assumes the owner is always a LauncherEditor. Writes the value straight into the
     * splash settings of the launcher that the wizard edits.
     */
    protected void storeValue(String value) {
        ((LauncherEditor) getOwner()).getLauncher().getSettings().getSplashSettings().setImageFile(value);
    }
}
