package com.install4j.gui.views.installer.actions;

import com.install4j.Dialogs;
import com.install4j.gui.views.installer.beans.BeanCellRenderer;

import javax.swing.Icon;

/**
 * Renders an action of a screen with the action icon.
 */
public class ActionIconPanel extends BeanCellRenderer {
    public static final Icon smallIcon = Dialogs.loadIcon("action_16.png");
    private static final Icon largeIcon = Dialogs.loadIcon("action_24.png");

    public ActionIconPanel(boolean large) {
        super(large);
        initLayout();
    }

    @Override
    protected Icon iconFor(boolean large) {
        return large ? largeIcon : smallIcon;
    }
}
