/*
 * Starts the separate updater application, with one path for a MainWindow and one for a MainFrame.
 * The constructor that was used decides the path: the MainWindow constructor chains to the
 * MainFrame one with null and then stores the window, so a non-null mainWindow selects the
 * launcher-callback path and otherwise the frame path runs. Both paths pass the same application
 * id and the -Dinstall4j.launchedFromApplication=true property, and both turn an IOException into
 * an error message.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class CheckForUpdateAction extends SimpleAction
{
    private static final Icon icon = IconLoader.loadIcon("updater_16.png");

    private MainFrame frame;

    public CheckForUpdateAction(MainFrame frame)
    {
        this.frame = frame;
        putValue(NAME, "Check For Update");
        putValue(SMALL_ICON, icon);
    }

    /**
     * Set only by the MainWindow constructor; while it is null, frame is used instead.
     */
    private MainWindow mainWindow;

    public CheckForUpdateAction(MainWindow mainWindow)
    {
        // The cast picks the MainFrame constructor, so the name and icon are put once and frame
        // stays null on this path.
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (mainWindow != null)
        {
            // The updater runs on its own; when it asks this application to exit, the main window
            // exits as its user would.
            try
            {
                com.install4j.api.launcher.ApplicationLauncher.launchApplication("5087", new String[]{"-Dinstall4j.launchedFromApplication=true"}, false, new com.install4j.api.launcher.ApplicationLauncher.Callback()
                {
                    public void exited(int exitValue)
                    {
                    }

                    public void prepareShutdown()
                    {
                        mainWindow.exitApplication();
                    }
                });
            } catch (IOException e)
            {
                // The error message is shown over the main window on this path, not over the
                // frame.
                IconLoader.showMessage(mainWindow, "There was an error launching the updater.", null, JOptionPane.ERROR_MESSAGE);
            }
            // Returning here keeps the frame path below from launching a second updater.
            return;
        }
        try
        {
            // A false result from launchApplication is reported with the text that another update
            // checker is already running.
            if (!Install4JApplication.getInstance().launchApplication("5087", new String[]{"-Dinstall4j.launchedFromApplication=true"}))
            {
                IconLoader.showMessage(frame, "Update checker cannot be started", "Another update checker is currently running. Please switch to the updater window.\n\nIf you cannot find an updater window, please wait a few seconds and try again.", JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException e)
        {
            IconLoader.showMessage(frame, "There was an error launching the updater.", null, JOptionPane.ERROR_MESSAGE);
        }
    }
}
