package com.core.model;

import java.util.EventObject;

/**
 * A change of a model holder: either the whole model was replaced, or its modified state changed.
 */
public class ModelChangeEvent extends EventObject {

    private final boolean replaced;

    public ModelChangeEvent(Object source, boolean replaced) {
        super(source);
        this.replaced = replaced;
    }

    /**
     * True if the holder got another model object.
     */
    public boolean isReplaced() {
        return replaced;
    }
}
