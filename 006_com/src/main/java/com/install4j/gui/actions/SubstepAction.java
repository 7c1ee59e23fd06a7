/*
 * Jumps to one tab of a tabbed section. It first fires the section's own action, then selects the
 * stored tab. The empty inset icon is set as the small icon in place of an image.
 */
package com.install4j.gui.actions;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.AbstractTabbedSection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SubstepAction extends AbstractAction {
    private AbstractTabbedSection section;
    private AbstractTab tab;

    public SubstepAction(AbstractTabbedSection section, AbstractTab tab, String name) {
        this.section = section;
        this.tab = tab;
        putValue(Action.SMALL_ICON, Install4JGUIHelper.ICON_EMPTY_INSET);
        putValue(Action.NAME, name);
    }

    public void actionPerformed(ActionEvent event) {
        // Sends a new event with this action as source, id 0 and no command string, so nothing
        // from the original event reaches the section action.
        section.getThisSectionAction().actionPerformed(new ActionEvent(this, 0, null));
        section.setSelectedTab(tab);
    }
}
