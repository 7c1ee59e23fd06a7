package com.core;

import com.core.model.ModelChangeEvent;
import com.core.model.ModelChangeListener;

/**
 * Holds the model object of a window and whether it has been modified since it was loaded or
 * saved. One listener is told when the model is replaced (which clears the modified state) and
 * when the modified state changes.
 */
public class ModelHolder {

    private Object model;
    private boolean modified;
    private ModelChangeListener listener;

    public Object get() {
        return model;
    }

    public void set(Object model) {
        this.model = model;
        this.modified = false;
        fire(true);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        if (this.modified != modified) {
            this.modified = modified;
            fire(false);
        }
    }

    public void setListener(ModelChangeListener listener) {
        this.listener = listener;
    }

    private void fire(boolean replaced) {
        if (listener != null) {
            listener.modelChanged(new ModelChangeEvent(this, replaced));
        }
    }
}
