/*
 * Moves a tabbed pane's selection by a fixed signed increment. When the target index falls outside
 * the pane, it hands the event to another section's action instead.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTabbedPane;

public class SwitchTabOrSectionAction extends ButtonAction {

    private Action otherSectionAction;
    private JTabbedPane tabbedPane;
    private int tabIncrement;

    public SwitchTabOrSectionAction(Action otherSectionAction, JTabbedPane tabbedPane, int tabIncrement) {
        this.otherSectionAction = otherSectionAction;
        this.tabbedPane = tabbedPane;
        this.tabIncrement = tabIncrement;
    }

    public void checkEnabled() {
        int index = tabbedPane.getSelectedIndex() + tabIncrement;
        // Example: 4 components, tab 3 selected, increment +1 gives index 4, which is out of
        // range, so the action is enabled only when another section action exists.
        setEnabled(otherSectionAction != null || index >= 0 && index < tabbedPane.getComponentCount());
    }

    public void actionPerformed(ActionEvent event) {
        int index = tabbedPane.getSelectedIndex() + tabIncrement;
        // Example: tab 0 selected with increment -1 gives index -1, which falls through to the
        // other action, or to nothing when that is null.
        if (index >= 0 && index < tabbedPane.getComponentCount()) {
            tabbedPane.setSelectedIndex(index);
        } else if (otherSectionAction != null) {
            otherSectionAction.actionPerformed(event);
        }
    }
}
