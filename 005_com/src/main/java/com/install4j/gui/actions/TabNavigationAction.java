/*
 * Action that moves a tab pane's selection by a fixed offset, such as -1 or +1. When the target
 * index falls outside the pane, it hands the event to an optional delegate action instead.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTabbedPane;

public class TabNavigationAction extends ActionTarget {

    private Action action;
    private JTabbedPane tabPane;
    private int offset;

    public TabNavigationAction(Action action, JTabbedPane tabPane, int offset) {
        this.action = action;
        this.tabPane = tabPane;
        this.offset = offset;
    }

    /**
     * The action is enabled when a delegate exists or the target index is in range; this state is
     * refreshed only when this method is called.
     */
    public void updateEnabledState() {
        int newIndex = tabPane.getSelectedIndex() + offset;
        setEnabled(action != null || newIndex >= 0 && newIndex < tabPane.getComponentCount());
    }

    public void actionPerformed(ActionEvent e) {
        // Example: with three tabs, index 2 selected and offset +1, the target is 3, which is out
        // of range, so the delegate runs if one is present.
        int newIndex = tabPane.getSelectedIndex() + offset;
        if (newIndex >= 0 && newIndex < tabPane.getComponentCount()) {
            tabPane.setSelectedIndex(newIndex);
        } else {
            // no tab left in that direction, fall back to the delegate action
            if (action != null) {
                action.actionPerformed(e);
            }
        }

    }
}
