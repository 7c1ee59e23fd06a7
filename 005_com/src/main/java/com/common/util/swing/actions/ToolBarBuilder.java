package com.common.util.swing.actions;

import com.common.gui.components.actions.ActionGroup;

import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * The actions of a tool bar in groups; each action becomes a button without text.
 */
public class ToolBarBuilder extends ActionGroup {
    public static final Integer DEFAULT_GROUP = Integer.valueOf(100);
    public static final Integer HELP_GROUP = Integer.valueOf(1000);

    public void fillToolBar(JToolBar toolBar) {
        List<JMenuItem> items = getItems();
        for (JMenuItem item : items) {
            if (item == null) {
                toolBar.addSeparator();
            } else {
                Action action = item.getAction();
                JButton button = action == null ? new JButton(item.getText(), item.getIcon()) : new JButton(action);
                if (button.getIcon() != null) {
                    button.setText(null);
                }
                toolBar.add(button);
            }
        }
    }
}
