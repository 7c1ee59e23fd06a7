/*
 * Reuses the shared execution level step in the launcher wizard and changes only the help key that
 * getStepKey reports.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.wizard.steps.ExecutionLevelStep;
import com.install4j.gui.views.launcher.LauncherEditor;

public class ExecutionLevelPage extends ExecutionLevelStep {
    private static final String EXECUTION_LEVEL_KEY = "install4j.steps.launcher.wizard.executionLevel";

    public ExecutionLevelPage(LauncherEditor wizard) {
        super(wizard);
    }

    @Override
    public String getStepKey() {
        return EXECUTION_LEVEL_KEY;
    }
}
