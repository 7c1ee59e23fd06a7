package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Scroll pane that can be shown without a border.
 */
public class CustomScrollPane extends JScrollPane {
    public CustomScrollPane(Component view) {
        super(view);
    }

    public void setBorderless(boolean borderless) {
        setBorder(borderless ? BorderFactory.createEmptyBorder() : BorderFactory.createEtchedBorder());
    }
}
