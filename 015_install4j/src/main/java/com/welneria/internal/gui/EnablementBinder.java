package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Lets components follow a toggle button: enabled only while it is selected and enabled, and
 * visible only while it is visible.
 */
public class EnablementBinder {
    public static <T extends Component> T bindEnabled(T component, AbstractButton toggle) {
        Runnable update = () -> component.setEnabled(toggle.isEnabled() && toggle.isSelected());
        toggle.addItemListener(e -> update.run());
        toggle.addPropertyChangeListener("enabled", e -> update.run());
        update.run();
        return component;
    }

    public static void bindState(Component component, JComponent toggle) {
        toggle.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent e) {
                component.setVisible(true);
            }

            public void componentHidden(java.awt.event.ComponentEvent e) {
                component.setVisible(false);
            }
        });
        component.setVisible(toggle.isVisible());
    }
}
