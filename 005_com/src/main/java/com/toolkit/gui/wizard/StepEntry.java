package com.toolkit.gui.wizard;

/**
 * One step in the step list of a wizard frame. A sub step (an advanced option) names the step it
 * belongs to as its parent.
 */
public class StepEntry {

    private final String id;
    private final String title;
    private final String parentId;

    public StepEntry(String id, String title, String parentId) {
        this.id = id;
        this.title = title;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The id of the step this one belongs to; null for a main step. */
    public String getParentId() {
        return parentId;
    }

    public boolean isSubStep() {
        return parentId != null;
    }

    public String toString() {
        return title;
    }
}
