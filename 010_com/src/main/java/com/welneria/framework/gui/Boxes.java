package com.welneria.framework.gui;

import java.awt.Component;

import javax.swing.Box;

/**
 * Helpers for Box layouts.
 */
public class Boxes {

    private Boxes() {
    }

    /**
     * A box along the axis (BoxLayout.X_AXIS or Y_AXIS) holding the components in order.
     */
    public static Box createBox(Component[] components, int axis) {
        Box box = new Box(axis);
        for (Component component : components) {
            box.add(component);
        }
        return box;
    }
}
