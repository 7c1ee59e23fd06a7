package com.core.model;

/**
 * Gives access to the model a window edits.
 */
public interface ModelSource {

    Model getModel();
}
