/*
 * Base for actions that open a project file picked in a file chooser. Subclasses supply the
 * labels, the icons, the chooser's starting file and the place where the chosen directory is
 * remembered; actionPerformed shows the chooser, records the parent directory and passes the path
 * on. A MainWindow is first asked to save or discard its changes, while the MainFrame path opens
 * the chooser directly.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.welneria.framework.gui.chooser.FileChooser;
import com.install4j.gui.MainFrame;
import com.install4j.gui.MainWindow;
import com.install4j.gui.ProjectFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

public abstract class OpenProjectBaseAction extends SimpleAction
{
    private MainFrame frame;

    protected OpenProjectBaseAction(MainFrame frame)
    {
        this.frame = frame;
        // These abstract getters run inside this constructor, before any subclass constructor
        // body, so an override must not depend on instance fields that the subclass sets; the
        // overrides shown return constants or static icons.
        putValue(NAME, getActionName());
        putValue(SHORT_DESCRIPTION, getDescription());
        putValue(SMALL_ICON, getSmallIcon());
        Icon largeIcon;
        // A null large icon leaves the "largeIcon" key unset.
        if ((largeIcon = getLargeIcon()) != null)
        {
            putValue("largeIcon", largeIcon);
        }
    }

    private MainWindow mainWindow;

    protected OpenProjectBaseAction(MainWindow mainWindow)
    {
        // The frame stays null on this path, and getFrame() then returns null.
        this((MainFrame)null);
        this.mainWindow = mainWindow;
    }

    protected abstract Icon getLargeIcon();

    protected abstract Icon getSmallIcon();

    protected abstract String getDescription();

    protected abstract String getActionName();

    protected abstract File getProjectFile();

    protected abstract void rememberDirectory(String s);

    /**
     * Returns null when the action was built through the MainWindow constructor, which lets
     * subclasses tell the two paths apart.
     */
    protected MainFrame getFrame()
    {
        return frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (mainWindow != null)
        {
            // The main window's project is given up only when its changes are saved or discarded.
            if (!mainWindow.confirmDiscardChanges())
            {
                return;
            }
            // The chooser starts at getProjectFile() and lists only files accepted by
            // ProjectFileFilter.
            FileChooser fileChooser = FileChooser.create().parent(mainWindow).initialFile(getProjectFile()).fileFilter(new ProjectFileFilter()).title("Open install4j project");
            if (fileChooser.show())
            {
                File file = fileChooser.getSelectedFile();
                // The parent directory is recorded before the project opens.
                rememberDirectory(file.getParent());
                mainWindow.openProject(file.getPath());
            }
            return;
        }
        // On the frame path no discard check is made before the chooser opens.
        FileChooser fileChooser = FileChooser.create().parent(frame).initialFile(getProjectFile()).fileFilter(new ProjectFileFilter()).title("Open install4j project");
        if (fileChooser.show())
        {
            File file = fileChooser.getSelectedFile();
            rememberDirectory(file.getParent());
            frame.openProject(file.getPath());
        }
    }
}
