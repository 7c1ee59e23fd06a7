/*
 * Wizard step that edits the Unix script of the launcher being edited, with all loading, saving
 * and layout done by the parent step.
 */
package com.install4j.gui.views.launcher.wizard;

import com.install4j.launcher.Launcher;
import com.install4j.launcher.LauncherScript;
import com.install4j.gui.views.launcher.LauncherEditor;

public class CustomScriptStep extends ConfigPanelStep {

    private static final String customScriptKey = "install4j.steps.launcher.wizard.customScript";

    public CustomScriptStep(LauncherEditor owner) {
        super(owner);
    }

    protected String getTitle() {
        return "Optional custom script for Unix launchers";
    }

    public String getStepKey() {
        return customScriptKey;
    }

    protected LauncherScript getConfigObject() {
        Launcher launcher = ((LauncherEditor) getOwner()).getLauncher();
        // With no launcher in the editor this returns null, which makes the parent step skip
        // loading and saving.
        if (launcher != null) {
            return launcher.getUnixScript();
        } else {
            return null;
        }
    }

    protected String getHelpText() {
        // This text is passed to the script panel when the parent step creates it.
        return "On Unix and Linux, the generated shell scripts take care of all aspects of launching your application. If you need further customization, you can specify a script that is run immediately before the java invocation takes place.\n";
    }
}
