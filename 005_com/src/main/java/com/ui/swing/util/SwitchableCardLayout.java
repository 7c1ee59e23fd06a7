package com.ui.swing.util;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A card layout whose size is that of the card shown, not of the largest card, so that switching
 * cards lets the surrounding layout resize.
 */
public class SwitchableCardLayout extends CardLayout {

    public Dimension preferredLayoutSize(Container parent) {
        Component visible = findVisible(parent);
        return visible == null ? super.preferredLayoutSize(parent) : withInsets(parent, visible.getPreferredSize());
    }

    public Dimension minimumLayoutSize(Container parent) {
        Component visible = findVisible(parent);
        return visible == null ? super.minimumLayoutSize(parent) : withInsets(parent, visible.getMinimumSize());
    }

    private Dimension withInsets(Container parent, Dimension size) {
        Insets insets = parent.getInsets();
        return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
                size.height + insets.top + insets.bottom + getVgap() * 2);
    }

    private static Component findVisible(Container parent) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            if (component.isVisible()) {
                return component;
            }
        }
        return null;
    }
}
