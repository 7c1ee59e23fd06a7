package com.common.framework.swing;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * An action that also makes its own buttons. A tool bar button shows the action's "largeIcon"
 * (or its small icon) without text; a plain button shows the name and the small icon.
 */
public abstract class ActionTarget extends AbstractAction {
    public static final String LARGE_ICON = "largeIcon";

    protected ActionTarget() {
    }

    protected ActionTarget(String name) {
        super(name);
    }

    protected ActionTarget(String name, Icon icon) {
        super(name, icon);
    }

    public JButton createButton(boolean toolBar) {
        JButton button = new JButton(this);
        configure(button, toolBar);
        return button;
    }

    public JButton createToolButton(boolean toolBar) {
        return createButton(toolBar);
    }

    public JButton createToolBarButton(boolean toolBar) {
        return createButton(toolBar);
    }

    public JToggleButton createToggleButton(boolean toolBar) {
        JToggleButton button = new JToggleButton(this);
        configure(button, toolBar);
        return button;
    }

    private void configure(AbstractButton button, boolean toolBar) {
        if (toolBar) {
            Icon icon = (Icon)getValue(LARGE_ICON);
            if (icon == null) {
                icon = (Icon)getValue(Action.SMALL_ICON);
            }
            if (icon != null) {
                button.setIcon(icon);
                button.setText(null);
            }
            button.setFocusable(false);
        }
    }
}
