package com.install4j.gui;

import com.B.A.B.FrameworkFrame;
import com.install4j.project.Project;

import java.io.File;

/**
 * The window a project is edited in: it holds the project and the directory that file choosers
 * start in.
 */
@SuppressWarnings("serial")
public class ProjectContext extends FrameworkFrame {
    private final Project project;
    private File lastDirectory;
    private final ViewManager viewManager = new ViewManager();

    public ProjectContext(Project project) {
        this.project = project;
        lastDirectory = project.getBaseDirectory();
    }

    public Project getProject() {
        return project;
    }

    public File getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(File lastDirectory) {
        this.lastDirectory = lastDirectory;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public void setModified(boolean modified) {
        project.setModified(modified);
    }
}
