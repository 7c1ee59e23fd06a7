/*
 * Asks the Install4JFrame for a test build of the current project. The action has only this one
 * frame constructor, so it cannot be bound to a MainFrame or a MainWindow.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class BuildTestProjectAction extends ButtonAction {
    public static final Icon ICON_BUILD_TEST_SMALL = Install4JGUIHelper.loadIcon("build_test_small.png");
    public static final Icon ICON_BUILD_TEST_TB = Install4JGUIHelper.loadIcon("build_test_tb.png");
    public static final Icon ICON_BUILD_TEST_LARGE = Install4JGUIHelper.loadIcon("build_test_large.png");

    private Install4JFrame frame;

    public BuildTestProjectAction(Install4JFrame frame) {
        this.frame = frame;
        putValue(NAME, "Test build of project");
        putValue(SHORT_DESCRIPTION, "Makes a test build of the current project");
        putValue(SMALL_ICON, ICON_BUILD_TEST_SMALL);
        putValue("largeIcon", ICON_BUILD_TEST_TB);
    }

    public void actionPerformed(ActionEvent e) {
        // Passes true to the same startBuild method where BuildProjectAction passes false for an
        // Install4JFrame, and that flag is the only difference between the two calls.
        frame.startBuild(true);
    }
}
