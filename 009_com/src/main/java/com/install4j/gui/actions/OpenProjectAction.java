/*
 * Defines the file action that opens a saved project. FileAction takes its name, description,
 * icons and start location from the hooks below, and the chosen directory is written back to the
 * project history through setFile.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.config.GlobalSettings;
import com.install4j.gui.MainFrame;

import java.io.File;

import javax.swing.Icon;

public class OpenProjectAction extends FileAction {
    private static final Icon OPEN_SMALL_ICON =
            Dialogs.loadIcon("open_small.png");
    private static final Icon OPEN_LARGE_ICON =
            Dialogs.loadIcon("open_tb.png");


    public OpenProjectAction(MainFrame mainFrame) {
        super(mainFrame);
    }

    @Override
    protected String getName() {
        return "Open Project";
    }

    @Override
    protected String getDescription() {
        return "Open a previously saved project";
    }

    @Override
    protected Icon getSmallIcon() {
        return OPEN_SMALL_ICON;
    }

    @Override
    protected Icon getLargeIcon() {
        return OPEN_LARGE_ICON;
    }

    /**
     * The starting folder is the last directory in the project history. If that is blank or only
     * whitespace, for example "   ", it falls back to the application home directory.
     */
    @Override
    protected File getFile() {
        String lastDirectory = GlobalSettings.getInstance().getProjectHistory().getLastDirectory();
        if (lastDirectory.trim().length() == 0) {
            lastDirectory = Install4JApplication.getInstance().getHomeDirectory().getPath();
        }
        return new File(lastDirectory);
    }

    @Override
    protected void setFile(String lastDirectory) {
        GlobalSettings.getInstance().getProjectHistory().setLastDirectory(lastDirectory);
    }
}
