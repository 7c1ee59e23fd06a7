package com.framework.swing.form;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel of settings in an editor, with the editor's margin.
 */
public class ConfigPanel extends JPanel {

    public ConfigPanel() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public ConfigPanel(LayoutManager layout) {
        super(layout);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
}
