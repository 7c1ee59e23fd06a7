/*
 * Defines the action that starts a full build of the current project. It stores the frame and
 * hands each trigger to MainFrame.startBuild.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class BuildProjectAction extends BaseAction {
    public static final Icon BUILD_NOW_SMALL_ICON =
            Dialogs.loadIcon("build_now_small.png");
    public static final Icon BUILD_NOW_TOOLBAR_ICON =
            Dialogs.loadIcon("build_now_tb.png");
    public static final Icon BUILD_NOW_LARGE_ICON =
            Dialogs.loadIcon("build_now_large.png");

    private MainFrame mainFrame;

    /**
     * The toolbar icon goes under the plain string key "largeIcon", the same key the other actions
     * here use for their bigger icon.
     */
    public BuildProjectAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;

        putValue(NAME, "Build Project");
        putValue(SHORT_DESCRIPTION, "Builds the current project");
        putValue(SMALL_ICON, BUILD_NOW_SMALL_ICON);
        putValue("largeIcon", BUILD_NOW_TOOLBAR_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        // TestBuildAction calls the same method with true, so this flag is the only difference
        // between the two builds.
        mainFrame.startBuild(false);
    }
}
