/*
 * Wizard step whose Next action asks for a native library directory through a dialog that is
 * created on first use and reused afterwards. The step applies the chosen directory when the
 * dialog returns one.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.gui.steps.FileChooserStep;
import com.install4j.gui.views.launcher.LauncherEditor;

import java.io.File;

public class NativeLibsStep extends FileChooserStep {
    private static final String nativeKey = "install4j.steps.launcher.wizard.native";

    private NativeLibsDialog nativeDialog;

    public NativeLibsStep(LauncherEditor owner) {
        super(owner);
    }

    public String getStepKey() {
        return nativeKey;
    }

    protected boolean handleNext() {
        if (nativeDialog == null) {
            nativeDialog = new NativeLibsDialog(getParentDialog(), this);
        }
        File file = (File) nativeDialog.reset();
        if (file != null) {
            applyFile(file);
        }
        // Returns true even when the dialog yields no directory.
        return true;
    }
}
