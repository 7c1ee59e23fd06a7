package com.welrovan;

import com.welrovan.config.ConfigEvent;
import com.welrovan.config.ConfigListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the configuration that is being edited and whether it has unsaved changes. Listeners are
 * told, in the order they were added, when another configuration is set and when the modified
 * flag changes.
 */
public class ProjectHolder {
    private Object project;
    private boolean modified;
    private final List listeners = new ArrayList();

    public Object getProject() {
        return project;
    }

    /**
     * A configuration that is set starts unmodified.
     */
    public void setProject(Object project) {
        this.project = project;
        this.modified = false;
        fire(new ConfigEvent(this, project, true, false));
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
            fire(new ConfigEvent(this, project, false, modified));
        }
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    private void fire(ConfigEvent event) {
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
            ((ConfigListener)it.next()).onChanged(event);
        }
    }
}
