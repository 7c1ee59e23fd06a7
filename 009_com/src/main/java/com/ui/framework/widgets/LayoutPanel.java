package com.ui.framework.widgets;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Transparent panel that groups components of a customizer page.
 */
public class LayoutPanel extends JPanel {

    public LayoutPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }
}
