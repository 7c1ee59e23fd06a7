package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;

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

    /**
     * A horizontal box holding the components in order, with gap pixels between neighbours.
     */
    public static Box createRow(Component[] components, int gap) {
        Box box = Box.createHorizontalBox();
        for (int i = 0; i < components.length; i++) {
            if (i > 0 && gap > 0) {
                box.add(Box.createHorizontalStrut(gap));
            }
            box.add(components[i]);
        }
        return box;
    }

    /**
     * A vertical box of buttons, all as wide as the widest, with gap pixels between them and
     * room below the last one.
     */
    public static Box createButtonColumn(Component[] buttons, int gap) {
        int width = 0;
        for (Component button : buttons) {
            width = Math.max(width, button.getPreferredSize().width);
        }
        Box box = Box.createVerticalBox();
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0 && gap > 0) {
                box.add(Box.createVerticalStrut(gap));
            }
            Component button = buttons[i];
            button.setMaximumSize(new Dimension(width, button.getPreferredSize().height));
            if (button instanceof JComponent) {
                ((JComponent) button).setAlignmentX(Component.LEFT_ALIGNMENT);
            }
            box.add(button);
        }
        box.add(Box.createVerticalGlue());
        return box;
    }
    /**
     * A column of the components (buttons, struts, glue) in order, the buttons as wide as the
     * widest, with gap pixels between neighbours.
     */
    public static Box row(Component[] components, int gap) {
        int width = 0;
        for (Component component : components) {
            if (component instanceof javax.swing.AbstractButton) {
                width = Math.max(width, component.getPreferredSize().width);
            }
        }
        Box box = Box.createVerticalBox();
        for (int i = 0; i < components.length; i++) {
            if (i > 0 && gap > 0) {
                box.add(Box.createVerticalStrut(gap));
            }
            Component component = components[i];
            if (component instanceof javax.swing.AbstractButton) {
                component.setMaximumSize(new Dimension(width, component.getPreferredSize().height));
            }
            if (component instanceof JComponent) {
                ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
            }
            box.add(component);
        }
        return box;
    }

    /**
     * Flat tool bar look: no border, focus ring or margin.
     */
    public static void applyButtonStyle(javax.swing.AbstractButton button) {
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setMargin(new java.awt.Insets(0, 0, 0, 0));
    }

    public static Box horizontalBox(Component[] components, int gap) {
        return createRow(components, gap);
    }
}
