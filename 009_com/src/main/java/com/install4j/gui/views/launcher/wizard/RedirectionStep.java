/*
 * Binds the shared redirection step to a launcher editor and supplies its step key; all other
 * behavior comes from AbstractRedirectionStep.
 */
package com.install4j.gui.views.launcher.wizard;

import com.core.gui.steps.AbstractRedirectionStep;
import com.install4j.gui.views.launcher.LauncherEditor;

public class RedirectionStep extends AbstractRedirectionStep {
    private static final String stepKey = "install4j.steps.launcher.wizard.redirection";

    public RedirectionStep(LauncherEditor w) {
        super(w);
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }
}
