package com.common.util.swing;

import java.awt.Color;
import java.awt.Image;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * Adapts windows and components to the current look and feel: window icons, the colors of dark
 * themes, and what a native look and feel draws itself.
 */
public class WindowIcons {
    /**
     * The height of the buttons in button bars.
     */
    public static final int BUTTON_HEIGHT = new javax.swing.JButton("OK").getPreferredSize().height;

    private WindowIcons() {
    }

    public static void setIconImages(List<Image> icons, Window window) {
        window.setIconImages(icons);
    }

    /**
     * Whether a native look and feel is installed.
     */
    public static boolean isEnabled() {
        return UIManager.getLookAndFeel() != null && UIManager.getLookAndFeel().isNativeLookAndFeel();
    }

    public static boolean usesNativeProgressBars() {
        return isEnabled();
    }

    /**
     * A native look and feel on Mac OS X paints no text into progress bars.
     */
    public static boolean isStringPaintingDisabled() {
        return isEnabled() && System.getProperty("os.name", "").startsWith("Mac");
    }

    public static boolean isDarkTheme() {
        Color background = getMarginBackground();
        return (background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114) / 1000 < 128;
    }

    public static Color getMarginBackground() {
        Color color = UIManager.getColor("Panel.background");
        return color == null ? Color.LIGHT_GRAY : color;
    }

    public static Color getDarkBackground() {
        return getMarginBackground().darker();
    }

    public static boolean needsExtraRowHeight() {
        return isEnabled();
    }

    public static boolean isBorderNeeded() {
        return !isEnabled();
    }

    public static boolean isExtraSpacingNeeded() {
        return isEnabled();
    }

    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    public static void styleScrollPane(JScrollPane scrollPane) {
        if (isBorderNeeded()) {
            scrollPane.setBorder(BorderFactory.createLineBorder(getMarginBackground().darker()));
        } else {
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    public static void applyTheme(JComponent component) {
        if (isDarkTheme()) {
            component.setBackground(getDarkBackground());
        }
    }

    public static void configureTabbedPane(JTabbedPane tabbedPane) {
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    }

    public static void applyTo(JTabbedPane tabbedPane) {
        configureTabbedPane(tabbedPane);
    }

    /** How far the text of a check box stands from its left edge: the width of the box. */
    public static final int CHECKBOX_INDENT = new javax.swing.JCheckBox("").getPreferredSize().width;
    /** How far the text of a radio button stands from its left edge. */
    public static final int RADIO_INDENT = new javax.swing.JRadioButton("").getPreferredSize().width + 1;
}
