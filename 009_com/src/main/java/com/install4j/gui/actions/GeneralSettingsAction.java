/*
 * Holds the section action for general settings, with its two icons exposed as public constants.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.GeneralView;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Switches the main panel to GeneralView. The switch itself happens in
 * SectionAction.actionPerformed.
 */
public class GeneralSettingsAction extends SectionAction {
    /**
     * This field hides the inherited Action.SMALL_ICON key inside this class, so an unqualified
     * SMALL_ICON here is the Icon, not the key.
     */
    public static final Icon SMALL_ICON = Dialogs.loadIcon("general_small.png");
    public static final Icon LARGE_ICON = Dialogs.loadIcon("general_large.png");

    public GeneralSettingsAction(MainFrame mainFrame) {
        super(mainFrame);
        putValue(NAME, "General Settings");
        // The key must be qualified as Action.SMALL_ICON; writing SMALL_ICON would use the Icon
        // object itself as the map key.
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Switch to the general settings section");
    }

    @Override
    public Class<? extends DefinitionEditorHost> getViewClass() {
        return GeneralView.class;
    }
}
