/*
 * Base for actions that switch the frame's view panel to a section. Subclasses name the section
 * class, and actionPerformed shows it, passing the action itself along.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;

public abstract class AbstractSectionAction extends ButtonAction {
    private Install4JFrame frame;

    public AbstractSectionAction(Install4JFrame frame) {
        this.frame = frame;
    }

    public abstract Class getSectionClass();

    public void actionPerformed(ActionEvent e) {
        // The status bar returns to its idle message only while StopBuildAction is disabled.
        if (!frame.getAction(StopBuildAction.class).isEnabled()) {
            frame.setStatusBarIdleMessage();
        }
        frame.getViewPanel().showSection(getSectionClass(), this);
    }
}
