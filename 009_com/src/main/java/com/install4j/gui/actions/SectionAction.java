/*
 * Abstract base for the sidebar actions that switch the main panel between sections. Subclasses
 * supply only the view class; the shared actionPerformed clears the status line when allowed and
 * then asks the main panel to show that view.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.DefinitionEditorHost;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public abstract class SectionAction extends BaseAction {
    private MainWindow mainFrame;

    public SectionAction(MainWindow mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * The returned class is what showSection uses to pick the view, so every subclass must return
     * a DefinitionEditorHost type.
     */
    public abstract Class<? extends DefinitionEditorHost> getViewClass();

    public void actionPerformed(ActionEvent e) {
        // refresh the status only while no build is running
        Action stopAction = mainFrame.getAction(StopBuildAction.class);
        if (!stopAction.isEnabled()) {
            mainFrame.clearStatusMessage();
        }
        // The action itself is passed along, so the panel knows which sidebar entry caused the
        // switch.
        mainFrame.getMainPanel().showSection(getViewClass(), this);
    }
}
