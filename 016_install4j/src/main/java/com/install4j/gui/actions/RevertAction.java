package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

/**
 * Reloads the project of the window from its file; the frame asks before it discards the changes.
 */
public class RevertAction extends SimpleAction
{
    public static final Icon smallIcon = IconLoader.loadIcon("revert_16.png");

    private MainFrame frame;

    public RevertAction(MainFrame _frame)
    {
        frame = _frame;
        putValue(NAME, "Revert Project to Saved");
        putValue(SHORT_DESCRIPTION, "Discards all changes since the project was last saved");
        putValue(SMALL_ICON, smallIcon);
    }

    public void actionPerformed(ActionEvent e)
    {
        File projectFile = frame.getProjectFile();
        // An untitled project has no saved version to go back to.
        if (projectFile != null) {
            frame.loadProject(projectFile.getPath());
        }
    }
}
