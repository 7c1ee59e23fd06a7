/*
 * Asks the main window or the main frame to download JREs for a parent window that is chosen when
 * the action is triggered. A WindowProvider lets the owner supply that window; without a provider,
 * the window or frame itself is used. The MainWindow constructor chains with a null frame, so a
 * non-null mainWindow decides which of the two receives the call.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DownloadJresAction extends SimpleAction
{
    /**
     * The provider is asked on every trigger, so the window it returns can differ from one use to
     * the next.
     */
    public static interface WindowProvider
    {
        Window getWindow();
    }

    public static final Icon smallIcon = IconLoader.loadIcon("download_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("download_24.png");

    /**
     * The shortcut is the platform menu modifier plus J.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyHelper.MENU_SHORTCUT_MASK);

    private MainFrame frame;
    private WindowProvider windowProvider;

    public DownloadJresAction(MainFrame frame, WindowProvider windowProvider)
    {
        this.frame = frame;
        this.windowProvider = windowProvider;
        putValue(NAME, "Download JREs");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Download JREs for bundling with your application");
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Download", "JREs"});
    }

    private MainWindow mainWindow;

    public DownloadJresAction(MainWindow mainWindow, WindowProvider windowProvider)
    {
        this((MainFrame)null, windowProvider);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (mainWindow != null)
        {
            // With no provider, mainWindow is passed as the window for its own download.
            mainWindow.downloadJres(windowProvider != null ? windowProvider.getWindow() : mainWindow);
            return;
        }
        // This frame path passes the provider's window, or the frame when there is no provider, to
        // registerWindow.
        frame.registerWindow(windowProvider != null ? windowProvider.getWindow() : frame);
    }

}
