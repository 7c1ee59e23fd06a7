/*
 * Defines the action that asks the main window to download JREs. A ParentWindowSource, which may
 * be null, chooses which window acts as the parent during the download.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class DownloadJresAction extends BaseAction {
    public static final Icon DOWNLOAD_SMALL_ICON =
            Dialogs.loadIcon("download_small.png");
    public static final Icon DOWNLOAD_LARGE_ICON =
            Dialogs.loadIcon("download_tb.png");

    private MainWindow mainFrame;
    /**
     * Optional, so a caller such as a dialog can own the download UI instead of the main window.
     */
    private ParentWindowSource parentWindowSource;

    public DownloadJresAction(MainWindow mainFrame, ParentWindowSource parentWindowSource) {
        this.mainFrame = mainFrame;
        this.parentWindowSource = parentWindowSource;
        putValue(NAME, "Download JREs");
        putValue(SMALL_ICON, DOWNLOAD_SMALL_ICON);
        putValue("largeIcon", DOWNLOAD_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Download JREs for bundling with your application");
    }

    public void actionPerformed(ActionEvent e) {
        // With a source the parent is whatever getParentWindow returns at click time; with null,
        // mainFrame itself is the parent.
        mainFrame.downloadJres(parentWindowSource != null ? parentWindowSource.getParentWindow() :
                mainFrame);
    }

    /**
     * Lets callers supply the parent window lazily, since it is read on each click rather than at
     * construction.
     */
    public interface ParentWindowSource {
        Window getParentWindow();
    }
}
