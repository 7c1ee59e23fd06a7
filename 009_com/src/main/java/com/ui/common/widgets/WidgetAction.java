package com.ui.common.widgets;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Base of the program's menu and tool bar actions. Besides the small icon an action may carry a
 * large icon under the key LARGE_ICON, which its tool bar button shows.
 */
public abstract class WidgetAction extends AbstractAction {
    public static final String LARGE_ICON = "largeIcon";

    protected WidgetAction() {
    }

    protected WidgetAction(String name) {
        super(name);
    }

    protected WidgetAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * A tool bar button for the action: only the icon, large or small, with the description as
     * its tool tip. Without a large icon the small one is used.
     */
    public JButton createToolButton(boolean large) {
        JButton button = new JButton(this);
        Icon icon = large ? (Icon)getValue(LARGE_ICON) : null;
        if (icon == null) {
            icon = (Icon)getValue(SMALL_ICON);
        }
        button.setIcon(icon);
        button.setHideActionText(true);
        button.setFocusable(false);
        button.setToolTipText((String)getValue(SHORT_DESCRIPTION));
        return button;
    }
}
