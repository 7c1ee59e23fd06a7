/*
 * Binds the shared VM type step to a launcher editor and supplies its step key; the rest comes
 * from AbstractVmTypeStep.
 */
package com.install4j.gui.views.launcher.wizard;

import com.core.gui.steps.AbstractVmTypeStep;
import com.install4j.gui.views.launcher.LauncherEditor;

public class VmTypeStep extends AbstractVmTypeStep {
    private static final String stepKey = "install4j.steps.launcher.wizard.vmType";

    public VmTypeStep(LauncherEditor w) {
        super(w);
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }
}
