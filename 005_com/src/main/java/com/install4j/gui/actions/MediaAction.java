/*
 * View-switch action for the media section, naming MediaStepPanel as the view that
 * ViewSwitchAction asks the main window's view container to show.
 */
package com.install4j.gui.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.WizardStepPanel;

import javax.swing.Action;
import javax.swing.Icon;

public class MediaAction extends ViewSwitchAction {

    private static final Icon SMALL_ICON = Install4jGui.loadIcon("media_small.png");
    private static final Icon LARGE_ICON = Install4jGui.loadIcon("media_large.png");

    public MediaAction(MainWindow frame) {
        super(frame);
        putValue(Action.NAME, "Media");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        // The custom "largeIcon" key carries the larger image, kept apart from the standard
        // SMALL_ICON entry.
        putValue("largeIcon", LARGE_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Switch to the media section");
    }

    @Override
    public Class<? extends WizardStepPanel> getViewClass() {
        return MediaStepPanel.class;
    }
}
