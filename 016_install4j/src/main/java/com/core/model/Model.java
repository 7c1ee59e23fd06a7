package com.core.model;

/**
 * The data a window edits, e.g. a project.
 */
public interface Model {
}
