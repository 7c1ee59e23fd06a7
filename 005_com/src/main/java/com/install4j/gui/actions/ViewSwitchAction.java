/*
 * Base for the section actions: subclasses name a WizardStepPanel class, and invoking any of them
 * shows that view in the main window's view container.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.WizardStepPanel;

import java.awt.event.ActionEvent;

public abstract class ViewSwitchAction extends ActionTarget {

    private MainWindow frame;

    public ViewSwitchAction(MainWindow frame) {
        this.frame = frame;
    }

    public abstract Class<? extends WizardStepPanel> getViewClass();

    public void actionPerformed(ActionEvent e) {
        // The status message is kept while StopBuildAction is enabled.
        if (!frame.getAction(StopBuildAction.class).isEnabled()) {
            frame.clearStatusMessage();
        }
        frame.getViewContainer().showView(getViewClass(), this);
    }

}
