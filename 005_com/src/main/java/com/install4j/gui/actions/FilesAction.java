/*
 * View-switch action for the files section: ViewSwitchAction's actionPerformed passes
 * FilesStepPanel.class to the main window's view container.
 */
package com.install4j.gui.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.WizardStepPanel;

import javax.swing.Action;
import javax.swing.Icon;

public class FilesAction extends ViewSwitchAction {

    /**
     * The icons are public, so other code can reuse the same images for this section outside the
     * action.
     */
    public static final Icon SMALL_ICON = Install4jGui.loadIcon("files_small.png");
    public static final Icon LARGE_ICON = Install4jGui.loadIcon("files_large.png");

    public FilesAction(MainWindow frame) {
        super(frame);
        putValue(Action.NAME, "Files");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Switch to the files section");
    }


    @Override
    public Class<? extends WizardStepPanel> getViewClass() {
        return FilesStepPanel.class;
    }
}
