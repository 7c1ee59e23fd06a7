/*
 * Wizard step that takes all its behavior from BaseVmStep and supplies only its step key.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.gui.steps.BaseVmStep;
import com.install4j.gui.views.launcher.LauncherEditor;

public class VmTypeStep extends BaseVmStep {
    private static final String vmTypeKey = "install4j.steps.launcher.wizard.vmType";

    public VmTypeStep(LauncherEditor owner) {
        super(owner);
    }

    public String getStepKey() {
        return vmTypeKey;
    }
}
