package com.framework.project;

import java.util.EventObject;

/**
 * A change of the open project. A reload means that another project (or the same one read
 * again) is open now; a move means that an item moved from one place to another.
 */
public class ProjectEvent extends EventObject {
    private final Object project;
    private final boolean modified;
    private final boolean reloaded;
    private final boolean structureChanged;
    private final Object from;
    private final Object to;

    public ProjectEvent(Object source, Object project, boolean modified, boolean reloaded, boolean structureChanged) {
        this(source, project, modified, reloaded, structureChanged, null, null);
    }

    /**
     * A move from one item to another.
     */
    public ProjectEvent(Object source, Object project, Object from, Object to) {
        this(source, project, true, false, true, from, to);
    }

    private ProjectEvent(Object source, Object project, boolean modified, boolean reloaded, boolean structureChanged, Object from, Object to) {
        super(source);
        this.project = project;
        this.modified = modified;
        this.reloaded = reloaded;
        this.structureChanged = structureChanged;
        this.from = from;
        this.to = to;
    }

    public Object getProject() {
        return project;
    }

    /**
     * Whether the project has unsaved changes now.
     */
    public boolean isModified() {
        return modified;
    }

    public boolean isReloaded() {
        return reloaded;
    }

    public boolean isStructureChanged() {
        return structureChanged;
    }

    public boolean isMove() {
        return from != null && to != null;
    }

    public Object getFrom() {
        return from;
    }

    public Object getTo() {
        return to;
    }

    public boolean isReload() {
        return reloaded;
    }

    /**
     * Whether an item moved to another place in its list.
     */
    public boolean isReorder() {
        return isMove();
    }

    public Object getOldItem() {
        return from;
    }

    public Object getNewItem() {
        return to;
    }
}
