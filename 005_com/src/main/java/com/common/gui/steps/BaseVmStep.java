package com.common.gui.steps;

import com.core.gui.steps.AbstractVmTypeStep;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;

import java.awt.Component;

/**
 * The preferred VM step of a launcher wizard (the VM type step of com.core under the name the
 * launcher wizard uses).
 */
public abstract class BaseVmStep extends AbstractVmTypeStep {

    protected BaseVmStep(Component owner) {
        super(owner);
    }

    protected void load() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher != null) {
            setVmType(launcher.getSettings().getJavaSettings().getPreferredVm());
        }
    }

    protected void save() {
        ((LauncherEditor) getWizard()).getLauncher().getSettings().getJavaSettings().setPreferredVm(VM_DEFAULT.equals(getVmType()) ? "" : getVmType());
    }
}
