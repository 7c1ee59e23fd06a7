/*
 * Directory-list step whose apply opens a native library dialog and adds the directory that the
 * dialog's reset returns, when that value is not null.
 */
package com.install4j.gui.views.launcher.wizard;

import com.core.gui.steps.AbstractDirectoryListStep;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.io.File;

public class NativeLibsStep extends AbstractDirectoryListStep {
    private static final String stepKey = "install4j.steps.launcher.wizard.native";
    private NativeLibsPanel nativePanel;

    public NativeLibsStep(LauncherWizard w) {
        super(w);
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    protected boolean apply() {
        // The dialog is created on first use and kept, so later calls reuse it.
        if (nativePanel == null)
            nativePanel = new NativeLibsPanel(getFrameWindow(), this);
        File dir = (File)nativePanel.reset();
        if (dir != null) {
            addDirectory(dir);
        }
        // Returns true whether or not a directory was added.
        return true;
    }
}
