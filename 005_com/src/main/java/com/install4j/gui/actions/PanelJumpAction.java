/*
 * Action labelled with the given name and the default-size icon that leaves the current panel of a
 * tabbed step and jumps to a fixed target panel.
 */
package com.install4j.gui.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.TabbedStep;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PanelJumpAction extends AbstractAction {

    private TabbedStep view;
    private BaseFormPanel target;

    public PanelJumpAction(TabbedStep view, BaseFormPanel target, String name) {
        this.view = view;
        this.target = target;

        putValue(SMALL_ICON, Install4jGui.defaultSize);
        putValue(NAME, name);
    }

    public void actionPerformed(ActionEvent e) {
        // leave the current panel through the regular "next" action before jumping
        view.getNextAction().actionPerformed(new ActionEvent(this, 0, null));
        // Selection happens only after the next action has run; that action receives a synthetic
        // event with this action as its source and id 0.
        view.selectPanel(target);
    }

}
