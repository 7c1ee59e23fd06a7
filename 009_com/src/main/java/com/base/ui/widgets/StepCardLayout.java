package com.base.ui.widgets;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * Card layout whose preferred size is that of the visible card only, so a large hidden card
 * does not widen the step.
 */
public class StepCardLayout extends CardLayout {

    public Dimension preferredLayoutSize(Container parent) {
        Component visible = findVisible(parent);
        if (visible == null) {
            return super.preferredLayoutSize(parent);
        }
        java.awt.Insets insets = parent.getInsets();
        Dimension size = visible.getPreferredSize();
        return new Dimension(size.width + insets.left + insets.right + 2 * getHgap(),
                size.height + insets.top + insets.bottom + 2 * getVgap());
    }

    private static Component findVisible(Container parent) {
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                return component;
            }
        }
        return null;
    }
}
