package com.framework.core.swing.model;

/**
 * An entry of a list that the user edits in a table; toString gives its text.
 */
public interface Entry {
}
