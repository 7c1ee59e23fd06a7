package com.ui.swing.widgets;

import com.ui.common.widgets.WidgetAction;

import javax.swing.JButton;

/**
 * Action of a component (tree, list) that is shown in its menus and tool bars. The value
 * "largeIcon" holds the icon for tool bars.
 */
public abstract class ComponentAction extends WidgetAction {

    protected ComponentAction() {
    }

    protected ComponentAction(String name) {
        super(name);
    }

    /**
     * The same as {@link #createToolButton(boolean)}.
     */
    public JButton createToolBarButton(boolean large) {
        return createToolButton(large);
    }
}
