package com.ui.widgets;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Builds rows and columns of buttons. Buttons in one box get the same size; glue and struts
 * passed in the array are added as they are.
 */
public class BoxFactory {

    private BoxFactory() {
    }

    /** A column of the components with spacing pixels between them. */
    public static Box createBox(Component[] components, int spacing) {
        return createButtonColumn(components, spacing);
    }

    public static Box createButtonColumn(Component[] components, int spacing) {
        Box box = Box.createVerticalBox();
        fill(box, components, spacing, true);
        return box;
    }

    public static Box createButtonRow(Component[] components, int spacing) {
        Box box = Box.createHorizontalBox();
        fill(box, components, spacing, false);
        return box;
    }

    private static void fill(Box box, Component[] components, int spacing, boolean vertical) {
        boolean first = true;
        for (Component component : components) {
            if (component == null) {
                continue;
            }
            if (!first && spacing > 0 && component instanceof AbstractButton) {
                box.add(vertical ? Box.createVerticalStrut(spacing) : Box.createHorizontalStrut(spacing));
            }
            if (component instanceof JComponent) {
                ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
            }
            box.add(component);
            first = false;
        }
        updateComponents(components);
    }

    /**
     * Gives the visible buttons among the components the size of the largest of them.
     */
    public static void updateComponents(Component[] components) {
        int width = 0;
        int height = 0;
        for (Component component : components) {
            if (component instanceof AbstractButton && component.isVisible()) {
                ((JComponent) component).setPreferredSize(null);
                ((JComponent) component).setMaximumSize(null);
                Dimension size = component.getPreferredSize();
                width = Math.max(width, size.width);
                height = Math.max(height, size.height);
            }
        }
        for (Component component : components) {
            if (component instanceof AbstractButton && component.isVisible()) {
                Dimension size = new Dimension(width, height);
                ((JComponent) component).setPreferredSize(size);
                ((JComponent) component).setMaximumSize(size);
            }
        }
    }
}
