package com.welneria.framework.gui;

import javax.swing.JComboBox;

/**
 * Combo box over the given items.
 */
public class TypedComboBox<T> extends JComboBox<T> {
    public TypedComboBox(T[] items) {
        super(items);
    }
}
