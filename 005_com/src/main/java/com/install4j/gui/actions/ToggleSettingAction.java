/*
 * Action that finds one view in the main window's view container, using the view class of a
 * ViewSwitchAction, and reports a fixed visibility value to it.
 */
package com.install4j.gui.actions;

import com.install4j.gui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleSettingAction extends AbstractAction {

    private ViewSwitchAction source;
    private MainWindow frame;
    /**
     * Hides AbstractAction's own protected enabled field, so this value has no effect on whether
     * the action is enabled.
     */
    private boolean enabled;

    public ToggleSettingAction(ViewSwitchAction source, MainWindow frame, boolean enabled) {
        this.source = source;
        this.frame = frame;
        this.enabled = enabled;
    }

    public void actionPerformed(ActionEvent e) {
        frame.getViewContainer().getView(source.getViewClass()).onVisibilityChanged(enabled);
    }

}
