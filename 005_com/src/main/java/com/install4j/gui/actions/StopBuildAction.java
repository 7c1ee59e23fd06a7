/*
 * Action that cancels a build through the main window's cancelBuild. It starts disabled and
 * nothing in this class enables it; ViewSwitchAction reads its enabled state to decide whether to
 * clear the status message when switching sections.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StopBuildAction extends ActionTarget {

    private static final KeyStroke STOP_ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyMasks.SHORTCUT_MASK);
    public static final Icon SMALL_ICON = Install4jGui.loadIcon("stop_small.png");
    public static final Icon LARGE_ICON = Install4jGui.loadIcon("stop_tb.png");
    private MainWindow frame;

    public StopBuildAction(MainWindow frame) {
        this.frame = frame;
        putValue(Action.NAME, "Stop Build");
        putValue(Action.SHORT_DESCRIPTION, "Stops the current build");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(Action.ACCELERATOR_KEY, STOP_ACCELERATOR);
        // Disabled at creation; other code must enable it before it can be triggered.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        frame.cancelBuild();
    }
}
