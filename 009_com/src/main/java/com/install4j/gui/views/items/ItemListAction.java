/*
 * Swing action that stores a name, tooltip, small icon and a "largeIcon" value, and when triggered
 * hands the list view a new ActionEvent of its own.
 */
package com.install4j.gui.views.items;

import com.ui.swing.widgets.ComponentAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ItemListAction extends ComponentAction {
    private ItemListView controller;

    public ItemListAction(ItemListView controller, Icon small, Icon large, String name, String shortDescription) {
        this.controller = controller;
        putValue(NAME, name);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(SMALL_ICON, small);
        putValue("largeIcon", large);
    }

    public void actionPerformed(ActionEvent evt) {
        // The event has this action as source, id 0 and a null command, so the view can only tell
        // which action fired by its source.
        controller.actionPerformed(new ActionEvent(this, 0, null));
    }
}
