/*
 * One user-defined installer task with an id, description, selected flag and spacer flag, each
 * observable through property-change events. It serialises to a "task" child element and reads
 * back from such an element. equals compares all four values so that lists of tasks can be checked
 * for changes.
 */
package com.install4j.export;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class CustomTask extends ConfigNode implements Cloneable {

    public static final String TASK_ELEMENT = "task";

    private static final String ID_KEY = "id";
    private static final String DESCRIPTION_KEY = "description";
    private static final String SELECTED_KEY = "selected";
    private static final String SPACER_KEY = "spacer";

    /**
     * New tasks start with the id "ID", so two fresh tasks compare equal until one is edited.
     */
    private String id = "ID";
    private String description = "";
    private boolean selected = true;
    private boolean spacer = false;

    public CustomTask(ProjectConfig rootConfig) {
        super(rootConfig);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Fires before assigning, so listeners reading getId during the event see the previous id.
        firePropertyChange(ID_KEY, this.id, id);
        this.id = id;
    }

    public String getDescription(boolean resolve) {
        return resolveValue(description, resolve);
    }

    public void setDescription(String description) {
        firePropertyChange(DESCRIPTION_KEY, this.description, description);
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        firePropertyChange(SELECTED_KEY, this.selected, selected);
        this.selected = selected;
    }

    public boolean isSpacer() {
        return spacer;
    }

    public void setSpacer(boolean spacer) {
        firePropertyChange(SPACER_KEY, this.spacer, spacer);
        this.spacer = spacer;
    }

    public Object clone() {
        try {
            // Delegates to super.clone(); if that throws CloneNotSupportedException the caller
            // gets null.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Takes the task element itself, whereas save takes the parent and appends a new child;
     * callers must pass the matching element to each.
     */
    public void read(Element element) {
        id = readAttribute(element, ID_KEY, id);
        description = readAttribute(element, DESCRIPTION_KEY, description);
        selected = readAttribute(element, SELECTED_KEY, selected);
        spacer = readAttribute(element, SPACER_KEY, spacer);
    }

    public void save(Element element) {
        Element taskElement = new Element(TASK_ELEMENT);
        taskElement.setAttribute(ID_KEY, id);
        taskElement.setAttribute(DESCRIPTION_KEY, description);
        taskElement.setAttribute(SELECTED_KEY, String.valueOf(selected));
        taskElement.setAttribute(SPACER_KEY, String.valueOf(spacer));
        element.addContent(taskElement);
    }

    public boolean equals(Object o) {
        if (!(o instanceof CustomTask))
            return false;
        CustomTask task = (CustomTask) o;
        return task.id.equals(id) && task.description.equals(description) && task.selected == selected && task.spacer == spacer;
    }

    public int hashCode() {
        // Hashes only the id, which stays consistent with equals since equal tasks share an id;
        // e.g. two tasks with id "ID" but different descriptions share a hash code yet are not
        // equal.
        return id.hashCode();
    }
}
