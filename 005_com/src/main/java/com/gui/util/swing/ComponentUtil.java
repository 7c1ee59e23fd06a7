package com.gui.util.swing;

import com.shared.base.util.Platform;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Icon helpers for components that are built before they are shown.
 */
public class ComponentUtil {

    /**
     * Once the component is shown in a window that has no icons of its own, the window takes the
     * icons of its owner (the application's frame).
     */
    public static void applyWindowIcons(final JComponent component) {
        component.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing()) {
                    Window window = SwingUtilities.getWindowAncestor(component);
                    if (window != null && window.getIconImages().isEmpty() && window.getOwner() != null) {
                        window.setIconImages(window.getOwner().getIconImages());
                    }
                }
            }
        });
    }

    /**
     * Adapts the icons of all buttons in the component tree to the platform (no button icons on
     * Mac OS X).
     */
    public static void applyIconsRecursively(Component component) {
        if (component instanceof JButton) {
            JButton button = (JButton)component;
            if (button.getIcon() != null) {
                button.setIcon(Platform.adaptIcon(button.getIcon()));
            }
        }
        if (component instanceof Container) {
            Component[] children = ((Container)component).getComponents();
            for (int i = 0; i < children.length; i++) {
                applyIconsRecursively(children[i]);
            }
        }
    }
}
