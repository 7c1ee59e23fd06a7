/*
 * Has two construction paths: built with a MainWindow it shows that window's startup dialog, and
 * built with a MainFrame it passes the frame to the frame's own trackWindow method. The MainWindow
 * constructor chains with a null frame, so a non-null mainWindow picks its path.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

public class CreateJreBundleAction extends SimpleAction
{
    private MainFrame frame;

    public CreateJreBundleAction(MainFrame frame)
    {
        this.frame = frame;
        putValue(NAME, "Create a JRE Bundle");
        putValue(SMALL_ICON, IconLoader.DEFAULT_ICON);
        putValue(SHORT_DESCRIPTION, "Create a JRE bundle from an existing JRE");
    }

    private MainWindow mainWindow;

    public CreateJreBundleAction(MainWindow mainWindow)
    {
        this((MainFrame) null);
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (mainWindow != null)
        {
            mainWindow.showStartupDialog();
            return;
        }
        // This line is reached only when mainWindow is null, that is, when the MainFrame
        // constructor was used, so frame must be non-null here.
        frame.trackWindow(frame);
    }
}
