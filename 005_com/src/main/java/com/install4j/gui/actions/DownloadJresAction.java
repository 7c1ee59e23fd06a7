/*
 * Action that asks the main window to run its JRE download, passing the window that should act as
 * parent. An optional ParentWindowProvider picks that window when the action is invoked; without
 * one, the main window itself is used.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DownloadJresAction extends ActionTarget {

    public static final Icon SMALL_ICON = Install4jGui.loadIcon("download_small.png");
    public static final Icon LARGE_ICON = Install4jGui.loadIcon("download_tb.png");

    private static final KeyStroke DOWNLOAD_ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyMasks.SHORTCUT_MASK);

    private MainWindow frame;
    /**
     * May be null; the provider is asked on each invocation, so it can return a different window
     * each time.
     */
    private ParentWindowProvider parentWindowProvider;

    public DownloadJresAction(MainWindow frame, ParentWindowProvider parentWindowProvider) {
        this.frame = frame;
        this.parentWindowProvider = parentWindowProvider;
        putValue(Action.NAME, "Download JREs");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Download JREs for bundling with your application");
        putValue(Action.ACCELERATOR_KEY, DOWNLOAD_ACCELERATOR);
    }

    public void actionPerformed(ActionEvent e) {
        frame.downloadJres(parentWindowProvider != null ? parentWindowProvider.getParentWindow() : frame);
    }

    /**
     * Implemented by callers that want the download parented to a window other than the main
     * window.
     */
    public interface ParentWindowProvider {
        Window getParentWindow();
    }
}
