package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Starts a build of the open project.
 */
public class BuildProjectAction extends ButtonAction {
    public static final Icon ICON_BUILD_SMALL = Install4JGUIHelper.loadIcon("build_now_small.png");
    public static final Icon ICON_BUILD_TB = Install4JGUIHelper.loadIcon("build_now_tb.png");
    public static final Icon ICON_BUILD_LARGE = Install4JGUIHelper.loadIcon("build_now_large.png");

    private Install4JFrame frame;

    public BuildProjectAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Build project");
        putValue(SHORT_DESCRIPTION, "Builds the current project");
        putValue(SMALL_ICON, ICON_BUILD_SMALL);
        // The literal "largeIcon" key gets the _TB icon, not ICON_BUILD_LARGE.
        putValue("largeIcon", ICON_BUILD_TB);
    }

    public void actionPerformed(ActionEvent e) {
        // false requests a regular build; BuildTestProjectAction passes true for a test build.
        frame.startBuild(false);
    }
}
