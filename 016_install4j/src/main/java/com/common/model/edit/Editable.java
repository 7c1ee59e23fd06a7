package com.common.model.edit;

/**
 * A view that edits part of a model: it shows the model's values again (refresh), writes its
 * inputs into the model (applyChanges) and finishes its editing (save).
 */
public interface Editable {

    /**
     * Shows the current values of the model.
     */
    void refresh();

    /**
     * Writes the inputs into the model.
     */
    void applyChanges();

    /**
     * Finishes the editing, e.g. when the view is left or the project is saved.
     */
    void save();

    /**
     * True if the view holds inputs that are not in the model yet.
     */
    boolean isDirty();
}
