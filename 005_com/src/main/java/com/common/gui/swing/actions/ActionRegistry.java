package com.common.gui.swing.actions;

import com.common.gui.components.actions.ActionGroup;

/**
 * The actions of a window in groups; with toolBar set they are meant for a tool bar.
 */
public class ActionRegistry extends ActionGroup {
    public static final Integer DEFAULT_GROUP = Integer.valueOf(100);
    public static final Integer HELP_GROUP = Integer.valueOf(1000);

    private final boolean toolBar;

    public ActionRegistry(boolean toolBar) {
        this.toolBar = toolBar;
    }

    public boolean isToolBar() {
        return toolBar;
    }
}
