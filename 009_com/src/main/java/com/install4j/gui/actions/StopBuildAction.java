/*
 * Defines the action that cancels a running build by calling MainFrame.cancelBuild.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class StopBuildAction extends BaseAction {
    public static final Icon STOP_SMALL_ICON =
            Dialogs.loadIcon("stop_small.png");
    public static final Icon STOP_LARGE_ICON =
            Dialogs.loadIcon("stop_tb.png");

    private MainFrame mainFrame;

    public StopBuildAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;

        putValue(NAME, "Stop Build");
        putValue(SHORT_DESCRIPTION, "Stops the current build");
        putValue(SMALL_ICON, STOP_SMALL_ICON);
        putValue("largeIcon", STOP_LARGE_ICON);
        // It starts disabled. SectionAction reads this enabled state to decide whether a build is
        // running before it clears the status message.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        mainFrame.cancelBuild();
    }
}
