package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Differences between look and feels that the windows adapt to.
 */
public class LookAndFeelUtil {

    private LookAndFeelUtil() {
    }

    private static String getLookAndFeelId() {
        return UIManager.getLookAndFeel() == null ? "" : UIManager.getLookAndFeel().getID();
    }

    public static boolean isMacLookAndFeel() {
        return "Aqua".equals(getLookAndFeelId());
    }

    /**
     * True for the system look and feels (Mac, Windows, GTK), whose progress bars show progress
     * without a percentage text.
     */
    public static boolean hasNativeProgressBar() {
        String id = getLookAndFeelId();
        return "Aqua".equals(id) || "Windows".equals(id) || "GTK".equals(id);
    }

    /**
     * Check boxes in tables look like the look and feel's own only with the system look and feels;
     * elsewhere the program draws its own.
     */
    public static boolean useStandardCheckBoxes() {
        return hasNativeProgressBar();
    }

    /**
     * Mac tool bar buttons differ in height by content, so they are all set to the smallest one.
     */
    public static boolean isUniformButtonHeightRequired() {
        return isMacLookAndFeel();
    }

    /**
     * A one pixel high horizontal line in the separator colour.
     */
    public static JComponent createLineSeparator() {
        JSeparator separator = new JSeparator();
        Color color = UIManager.getColor("Separator.foreground");
        if (color != null) {
            separator.setForeground(color);
        }
        separator.setPreferredSize(new Dimension(1, 1));
        return separator;
    }
}
