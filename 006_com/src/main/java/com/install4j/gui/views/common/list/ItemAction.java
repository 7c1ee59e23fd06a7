/*
 * Action for list-section menus and toolbars that stores its name, tooltip and both icons as
 * action values; when fired it hands the section a fresh event whose source is the action itself.
 */
package com.install4j.gui.views.common.list;

import com.welneria.framework.gui.ButtonAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ItemAction extends ButtonAction {
    private AbstractListSection listSection;

    public ItemAction(AbstractListSection section, Icon smallIcon, Icon largeIcon, String name, String toolTipText) {
        this.listSection = section;
        putValue(NAME, name);
        putValue(SHORT_DESCRIPTION, toolTipText);
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
    }

    public void actionPerformed(ActionEvent e) {
        listSection.actionPerformed(new ActionEvent(this, 0, null));
    }
}
