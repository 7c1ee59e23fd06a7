/*
 * View-switch action that makes the main window show GeneralStepPanel; all switching logic,
 * including clearing the status message, lives in ViewSwitchAction.
 */
package com.install4j.gui.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.WizardStepPanel;

import javax.swing.Action;
import javax.swing.Icon;

public class GeneralSettingsAction extends ViewSwitchAction {

    public static final Icon SMALL_ICON = Install4jGui.loadIcon("general_small.png");
    public static final Icon LARGE_ICON = Install4jGui.loadIcon("general_large.png");

    public GeneralSettingsAction(MainWindow frame) {
        super(frame);
        putValue(Action.NAME, "General Settings");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Switch to the general settings section");
    }


    /**
     * Returns the panel class, not an instance; it is handed to the view container together with
     * this action.
     */
    @Override
    public Class<? extends WizardStepPanel> getViewClass() {
        return GeneralStepPanel.class;
    }
}
