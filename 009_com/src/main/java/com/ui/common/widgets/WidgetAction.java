package com.ui.common.widgets;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the program's menu and tool bar actions.
 */
public abstract class WidgetAction extends AbstractAction {

    protected WidgetAction() {
    }

    protected WidgetAction(String name) {
        super(name);
    }

    protected WidgetAction(String name, Icon icon) {
        super(name, icon);
    }
}
