/*
 * Defines the action that makes a test build, calling MainFrame.startBuild with true.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class TestBuildAction extends BaseAction {
    /**
     * Three sizes are loaded; the small one is the menu icon and the toolbar one is stored under
     * "largeIcon".
     */
    public static final Icon BUILD_TEST_SMALL_ICON =
            Dialogs.loadIcon("build_test_small.png");
    public static final Icon BUILD_TEST_TOOLBAR_ICON =
            Dialogs.loadIcon("build_test_tb.png");
    public static final Icon BUILD_TEST_LARGE_ICON =
            Dialogs.loadIcon("build_test_large.png");


    private MainFrame mainFrame;

    public TestBuildAction(MainFrame mainFrame) {
        this.mainFrame = mainFrame;

        putValue(NAME, "Test Build of Project");
        putValue(SHORT_DESCRIPTION, "Makes a test build of the current project");
        putValue(SMALL_ICON, BUILD_TEST_SMALL_ICON);
        putValue("largeIcon", BUILD_TEST_TOOLBAR_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        // BuildProjectAction calls the same method with false, so this flag alone separates a test
        // build from a normal one.
        mainFrame.startBuild(true);
    }
}
