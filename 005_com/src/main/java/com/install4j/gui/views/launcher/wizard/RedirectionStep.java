/*
 * Simple wizard step that adds only its own step key; all other behavior comes from SimpleStep.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.gui.steps.SimpleStep;
import com.install4j.gui.views.launcher.LauncherEditor;

public class RedirectionStep extends SimpleStep {

    private final static String redirectionKey = "install4j.steps.launcher.wizard.redirection";

    public RedirectionStep(LauncherEditor owner) {
        super(owner);
    }

    public String getStepKey() {
        return redirectionKey;
    }
}
