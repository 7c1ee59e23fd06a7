package com.install4j.gui.help;

import com.install4j.gui.jre.JreDownloadWizard2;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;

import java.awt.Window;

/**
 * Opens the JRE download wizard over the window it was asked from; the wizard is created on first
 * use and reused.
 */
public class WindowHelper {
    private JreDownloadWizard2 wizard;

    public WindowHelper() {
    }

    public void showDialogHelp(DialogWindow owner) {
        getWizard().showWizardForDialog(owner);
    }

    public void showFrameHelp(FrameWindow owner) {
        getWizard().showWizard(owner);
    }

    public void showWizard(Window owner) {
        getWizard().showWizard(owner);
    }

    private JreDownloadWizard2 getWizard() {
        if (wizard == null) {
            wizard = new JreDownloadWizard2();
        }
        return wizard;
    }
}
