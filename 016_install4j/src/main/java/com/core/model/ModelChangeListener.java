package com.core.model;

/**
 * Told when the model of a holder has been replaced or its modified state has changed.
 */
public interface ModelChangeListener {

    void modelChanged(ModelChangeEvent changeEvent);
}
