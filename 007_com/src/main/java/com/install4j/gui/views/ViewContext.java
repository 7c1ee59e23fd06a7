package com.install4j.gui.views;

import com.install4j.gui.ProjectContext;

/**
 * What the views of the main window are shown in: the window of the project.
 */
public class ViewContext {
    private final ProjectContext projectContext;

    public ViewContext(ProjectContext projectContext) {
        this.projectContext = projectContext;
    }

    public ProjectContext getProjectContext() {
        return projectContext;
    }
}
