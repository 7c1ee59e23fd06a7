/*
 * Calls initSwitch on the view-panel section whose class matches the given section action, passing
 * the end flag fixed at construction.
 */
package com.install4j.gui.actions;

import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SectionInitAction extends AbstractAction {
    private AbstractSectionAction sectionAction;
    private Install4JFrame frame;
    private boolean end;

    public SectionInitAction(AbstractSectionAction sectionAction, Install4JFrame frame, boolean end) {
        this.sectionAction = sectionAction;
        this.frame = frame;
        this.end = end;
    }

    public void actionPerformed(ActionEvent event) {
        // The section is looked up again on each call through the frame's current view panel, so
        // that panel must hold a section for this class.
        frame.getViewPanel().getSection(sectionAction.getSectionClass()).initSwitch(end);
    }
}
