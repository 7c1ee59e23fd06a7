/*
 * Hands the launcher configuration's script to the shared script-editor step, with a title and
 * help text for a script that runs just before the java invocation in Unix launchers.
 */
package com.install4j.gui.views.launcher.wizard;

import com.install4j.beans.LauncherConfig;
import com.install4j.beans.ScriptSource;
import com.install4j.gui.views.launcher.LauncherWizard;

public class CustomScriptStep extends AbstractScriptStep {
    private static final String stepKey = "install4j.steps.launcher.wizard.customScript";

    public CustomScriptStep(LauncherWizard w) {
        super(w);
    }

    @Override
    protected String getTitle() {
        return "Optional custom script for Unix launchers";
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    protected ScriptSource getScript() {
        LauncherConfig launcherSettings = ((LauncherWizard)getWizard()).getLauncherConfig();
        // Without a launcher configuration this returns null, and the base step then neither loads
        // nor saves the panel.
        if (launcherSettings != null)
            return launcherSettings.getScript();
        return null;
    }

    @Override
    protected String getScriptHelpText() {
        return "On Unix and Linux, the generated shell scripts take care of all aspects of launching your application. If you need further customization, you can specify a script that is run immediately before the java invocation takes place.\n";
    }
}
