/*
 * After each normal tree validation, the panel invalidates and validates itself once more, giving
 * every layout a second pass. The validating flag keeps that second pass from triggering a third.
 * Subclasses turn the extra pass off by returning false from isRevalidateAllowed.
 */
package com.welneria.framework.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GuardedPanel extends JPanel {
    private boolean validating;

    public GuardedPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public GuardedPanel(LayoutManager layout) {
        super(layout);
    }

    public GuardedPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public GuardedPanel() {
    }

    @Override
    protected void validateTree() {
        super.validateTree();

        if (isRevalidateAllowed() && !validating) {
            validating = true;
            try {
                invalidate();
                validate();
            } finally {
                validating = false;
            }
        }
    }

    protected boolean isRevalidateAllowed() {
        return true;
    }
}
