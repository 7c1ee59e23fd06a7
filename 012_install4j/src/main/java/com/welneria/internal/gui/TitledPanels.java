package com.welneria.internal.gui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panels with a titled border.
 */
public class TitledPanels {
    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }
}
