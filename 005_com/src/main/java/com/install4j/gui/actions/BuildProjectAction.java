/*
 * Menu and toolbar action that starts a full build of the project in the main window.
 * TestBuildAction calls the same startBuild with true, where this one passes false.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class BuildProjectAction extends ActionTarget {

    public static final Icon smallIcon = Install4jGui.loadIcon("build_now_small.png");
    public static final Icon toolbarIcon = Install4jGui.loadIcon("build_now_tb.png");
    public static final Icon largeIcon = Install4jGui.loadIcon("build_now_large.png");
    /**
     * Shortcut modifier plus B; TestBuildAction adds Alt on the same key, so the two keystrokes
     * stay distinct.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyMasks.SHORTCUT_MASK);

    private MainWindow frame;

    public BuildProjectAction(MainWindow frame) {
        this.frame = frame;
        putValue(NAME, "Build Project");
        putValue(SHORT_DESCRIPTION, "Builds the current project");
        putValue(SMALL_ICON, smallIcon);
        // The custom "largeIcon" key receives the toolbar icon, not the largeIcon field.
        putValue("largeIcon", toolbarIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
    }

    public void actionPerformed(ActionEvent e) {
        frame.startBuild(false);
    }

}
