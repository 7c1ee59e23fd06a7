/*
 * Starts a separate updater application and lets it shut this application down when it asks to. A
 * launch failure is reported to the user in an error dialog over the main window.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class CheckForUpdateAction extends ActionTarget {

    private static final Icon SMALL_ICON = Install4jGui.loadIcon("updater_16.png");
    private MainWindow frame;

    public CheckForUpdateAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "Check For Update");
        putValue(Action.SMALL_ICON, SMALL_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The updater is started with one system property set to true; of the two callback
            // methods, only prepareShutdown does anything.
            ApplicationLauncher.launchApplication("5087", new String[]{"-Dinstall4j.launchedFromApplication=true"}, false, new ApplicationLauncher.Callback() {
                // The updater's exit code is ignored.
                public void exited(int exitValue) {

                }

                // Called when the updater requests it; this application then exits through the
                // main window's exitApplication.
                public void prepareShutdown() {
                    frame.exitApplication();
                }
            });
        } catch (IOException e1) {
            Install4jGui.showMessage(frame, "There was an error launching the updater.", JOptionPane.ERROR_MESSAGE);
        }
    }
}
