package com.welneria.framework.gui;

import javax.swing.*;
import java.awt.*;

/**
 * Builds the rows and columns of buttons used by the dialogs and selectors.
 * The alignment argument of the box methods: 0 keeps the components as given,
 * 1 centers them with glue on both sides, 2 pushes them to the end (right or bottom).
 */
public class ButtonUtil {

    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_END = 2;

    private static final int BUTTON_GAP = 5;
    private static final Dimension CHOOSER_BUTTON_SIZE = new Dimension(24, 20);

    private ButtonUtil() {
    }

    public static Box createHorizontalButtonBox(Component[] components, int alignment) {
        equalizeButtons(components);
        Box box = Box.createHorizontalBox();
        fill(box, components, alignment, true);
        return box;
    }

    public static Box createVerticalButtonBox(Component[] components, int alignment) {
        equalizeButtonsForVerticalBox(components);
        Box box = Box.createVerticalBox();
        fill(box, components, alignment, false);
        return box;
    }

    /** Gives all buttons among the components the size of the largest one. */
    public static void equalizeButtonsForVerticalBox(Component[] components) {
        equalizeButtons(components);
    }

    public static void makeRolloverButton(AbstractButton button) {
        button.setRolloverEnabled(true);
        button.setFocusPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
    }

    public static JButton createChooserButton() {
        JButton button = new JButton("...");
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setPreferredSize(CHOOSER_BUTTON_SIZE);
        button.setMinimumSize(CHOOSER_BUTTON_SIZE);
        button.setMaximumSize(CHOOSER_BUTTON_SIZE);
        return button;
    }

    public static void buttonOnWhiteBackground(AbstractButton button) {
        button.setBackground(Color.WHITE);
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
    }

    private static void fill(Box box, Component[] components, int alignment, boolean horizontal) {
        if (alignment == ALIGN_CENTER || alignment == ALIGN_END) {
            box.add(horizontal ? Box.createHorizontalGlue() : Box.createVerticalGlue());
        }
        Component previous = null;
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (previous instanceof AbstractButton && component instanceof AbstractButton) {
                box.add(horizontal ? Box.createHorizontalStrut(BUTTON_GAP) : Box.createVerticalStrut(BUTTON_GAP));
            }
            if (component instanceof JComponent) {
                if (horizontal) {
                    ((JComponent)component).setAlignmentY(Component.CENTER_ALIGNMENT);
                } else {
                    ((JComponent)component).setAlignmentX(Component.LEFT_ALIGNMENT);
                }
            }
            box.add(component);
            previous = component;
        }
        if (alignment == ALIGN_CENTER) {
            box.add(horizontal ? Box.createHorizontalGlue() : Box.createVerticalGlue());
        }
    }

    private static void equalizeButtons(Component[] components) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)components[i];
                button.setPreferredSize(null);
                button.setMaximumSize(null);
                Dimension size = button.getPreferredSize();
                width = Math.max(width, size.width);
                height = Math.max(height, size.height);
            }
        }
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)components[i];
                Dimension size = new Dimension(width, height);
                button.setPreferredSize(size);
                button.setMinimumSize(size);
                button.setMaximumSize(size);
            }
        }
    }
}
