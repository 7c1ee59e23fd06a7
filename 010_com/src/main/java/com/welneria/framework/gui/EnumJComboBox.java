package com.welneria.framework.gui;

import javax.swing.JComboBox;

/**
 * A combo box offering the given constants of an enum.
 */
public class EnumJComboBox<E extends Enum<E>> extends JComboBox<E> {
    public EnumJComboBox(E[] values) {
        super(values);
    }
}
