package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Helpers that give panels the look of the surrounding window.
 */
public class GuiUtil {

    private GuiUtil() {
    }

    /**
     * A panel with a titled border.
     */
    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * Gives the component and its children the look and feel's panel background where they set
     * none of their own.
     */
    public static void applyDefaults(Component component) {
        if (!component.isBackgroundSet()) {
            component.setBackground(UIManager.getColor("Panel.background"));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                applyDefaults(child);
            }
        }
    }

    /**
     * Prepares a component that is added above a panel's content: not opaque, with the default
     * background for its children.
     */
    public static void setupComponent(JComponent component) {
        applyDefaults(component);
        component.setOpaque(false);
    }
}
