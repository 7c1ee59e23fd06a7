package com.ui.swing.widgets;

import javax.swing.AbstractAction;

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
}
