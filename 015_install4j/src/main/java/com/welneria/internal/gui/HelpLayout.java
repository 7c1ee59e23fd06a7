package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Adds a form component together with a help marker beside it, whose tool tip shows the HTML help
 * text. Both share one cell; the constraints may be written "component|cell", both parts apply.
 */
public class HelpLayout {
    public static void addWithHelp(JComponent component, String constraints, JPanel panel, String help) {
        JPanel cell = new JPanel(new BorderLayout(4, 0));
        cell.setOpaque(false);
        cell.add(component, BorderLayout.CENTER);
        JLabel marker = new JLabel("?");
        marker.setToolTipText("<html>" + help + "</html>");
        cell.add(marker, BorderLayout.EAST);
        // the help goes away with the component, e.g. with a row that is hidden on this platform
        cell.setVisible(component.isVisible());
        component.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                cell.setVisible(true);
            }

            public void componentHidden(ComponentEvent e) {
                cell.setVisible(false);
            }
        });
        StringBuilder merged = new StringBuilder();
        for (String part : constraints.split("\\|")) {
            if (!part.isEmpty()) {
                merged.append(merged.length() > 0 ? ", " : "").append(part);
            }
        }
        panel.add(cell, merged.toString());
    }
}
