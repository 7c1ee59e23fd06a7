/*
 * Dialog-based wizard step that supplies only its step key and the dialogs key prefix, which
 * JavaStep also uses; everything else comes from DialogsBaseStep.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.gui.steps.DialogsBaseStep;
import com.install4j.gui.views.launcher.LauncherEditor;

public class SplashScreenOptionsStep extends DialogsBaseStep {
    private static final String splashOptionsKey = "install4j.steps.launcher.wizard.splashScreenOptions";
    private final static String dialogsKeyPrefix = "install4j.steps.launcher.wizard.dialogs.";

    public SplashScreenOptionsStep(LauncherEditor owner) {
        super(owner);
    }

    public String getStepKey() {
        return splashOptionsKey;
    }

    public String getDialogsKeyPrefix() {
        return dialogsKeyPrefix;
    }
}
