package com.ui.widgets;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Transparent panel for groups of widgets inside other panels.
 */
public class WidgetPanel extends JPanel {

    public WidgetPanel() {
        setOpaque(false);
    }

    public WidgetPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }
}
