package com.ui.swing.widgets;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Action of a component (tree, list) that is shown in its menus and tool bars. The value
 * "largeIcon" holds the icon for tool bars.
 */
public abstract class ComponentAction extends AbstractAction {

    public static final String LARGE_ICON = "largeIcon";

    protected ComponentAction() {
    }

    protected ComponentAction(String name) {
        super(name);
    }

    /**
     * A tool bar button showing only the icon (the large one if asked for and present), with the
     * description as its tool tip.
     */
    public JButton createToolBarButton(boolean large) {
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
