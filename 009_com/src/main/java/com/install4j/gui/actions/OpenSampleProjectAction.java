/*
 * Defines the file action that opens one fixed sample project, given at construction.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;

import java.io.File;

import javax.swing.Icon;

public class OpenSampleProjectAction extends FileAction {
    private File projectFile;

    public OpenSampleProjectAction(MainFrame mainFrame, File projectFile) {
        super(mainFrame);
        this.projectFile = projectFile;
    }

    @Override
    protected String getName() {
        return "Open Sample Project";
    }

    @Override
    protected String getDescription() {
        return "Open a sample project";
    }

    @Override
    protected Icon getSmallIcon() {
        return Dialogs.DEFAULT_ICON;
    }

    /**
     * Returns no large icon, so this action has only its small default icon.
     */
    @Override
    protected Icon getLargeIcon() {
        return null;
    }

    @Override
    protected File getFile() {
        return projectFile;
    }

    /**
     * The empty body means opening a sample never updates the remembered project directory.
     */
    @Override
    protected void setFile(String f) {
    }
}
