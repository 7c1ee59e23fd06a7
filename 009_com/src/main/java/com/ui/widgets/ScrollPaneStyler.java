package com.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Look-and-feel dependent styling: scroll pane borders, indents and spacing of check boxes and
 * radio buttons, and the background of table margins.
 */
public class ScrollPaneStyler {

    /** Height of the buttons in dialog button rows. */
    public static final int BUTTON_HEIGHT = 25;

    /** Indent that lines up a component with the text of a check box above it. */
    public static final int CHECKBOX_INDENT = 21;

    /** Indent that lines up a component with the text of a radio button above it. */
    public static final int RADIO_BUTTON_INDENT = 21;

    private static final Color MARGIN_BACKGROUND = new Color(0xEE, 0xEE, 0xEE);

    private ScrollPaneStyler() {
    }

    /** True under the platform's own look and feel. */
    public static boolean isNativeLookAndFeel() {
        return UIManager.getLookAndFeel() != null && UIManager.getLookAndFeel().isNativeLookAndFeel();
    }

    /** The styling applies under the cross-platform look and feels. */
    public static boolean isActive() {
        return !isNativeLookAndFeel();
    }

    public static boolean isCompactLayout() {
        return isNativeLookAndFeel();
    }

    public static boolean isCompactMode() {
        return isCompactLayout();
    }

    public static boolean isSelectionOnlyOpaque() {
        return isNativeLookAndFeel();
    }

    public static boolean needsExtraSpacing() {
        return !isNativeLookAndFeel();
    }

    public static Color getMarginBackground() {
        return MARGIN_BACKGROUND;
    }

    public static void style(JScrollPane scrollPane) {
        if (isActive()) {
            scrollPane.setBorder(BorderFactory.createLineBorder(Color.gray));
        }
    }

    /** Styles every scroll pane inside the container. */
    public static void styleScrollPanes(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JScrollPane) {
                style((JScrollPane) component);
            } else if (component instanceof Container) {
                styleScrollPanes((Container) component);
            }
        }
    }

    /** A panel with a titled border. */
    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return panel;
    }

    public static void applyIcons(List<Image> images, Window window) {
        window.setIconImages(images);
    }
}
