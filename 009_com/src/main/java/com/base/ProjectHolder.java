package com.base;

import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open project and whether it has unsaved changes. Listeners hear when another project
 * is set and when the modified flag changes; they are told in the order they were added.
 */
public class ProjectHolder {
    private Object project;
    private boolean modified;
    private final List<ProjectListener> listeners = new ArrayList<ProjectListener>();

    public Object getProject() {
        return project;
    }

    /**
     * A new project starts unmodified; listeners hear of it as a reload.
     */
    public void setProject(Object project) {
        this.project = project;
        this.modified = false;
        fire(new ProjectEvent(this, project, false, true, true));
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Listeners hear only of a change of the flag.
     */
    public void setModified(boolean modified) {
        if (this.modified != modified) {
            this.modified = modified;
            fire(new ProjectEvent(this, project, modified, false, false));
        }
    }

    public void addListener(ProjectListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ProjectListener listener) {
        listeners.remove(listener);
    }

    private void fire(ProjectEvent event) {
        for (ProjectListener listener : new ArrayList<ProjectListener>(listeners)) {
            listener.onProjectChanged(event);
        }
    }
}
