/*
 * Native library screen whose add action opens NativeLibEntryDialog and adds the directory it
 * returns to the list kept by the base screen.
 */
package com.install4j.gui.views.launcher.screens;

import com.install4j.gui.views.launcher.LauncherWizard;

import java.io.File;

public class NativeLibScreen extends com.melmedor.wizard.screens.NativeLibScreen {
    private static final String HELP_ID = "install4j.steps.launcher.wizard.native";

    private NativeLibEntryDialog nativeLibEntryDialog;

    public NativeLibScreen(LauncherWizard wizard) {
        super(wizard);
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * The dialog is created on the first add and reused afterwards. A null entry adds nothing, and
     * the method returns true in both cases.
     */
    protected boolean customAdd() {
        if (nativeLibEntryDialog == null) {
            nativeLibEntryDialog = new NativeLibEntryDialog(getParentDialog(), this);
        }
        File dir = (File)nativeLibEntryDialog.getNewEntry();
        if (dir != null) {
            addDirectory(dir);
        }
        return true;
    }
}
