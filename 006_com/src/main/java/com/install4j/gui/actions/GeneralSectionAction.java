/*
 * A section action that switches the view panel to GeneralSection. It is labelled "General
 * settings", and the switching is inherited from AbstractSectionAction.
 */
package com.install4j.gui.actions;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class GeneralSectionAction extends AbstractSectionAction {
    public static final Icon ICON_GENERAL_SMALL = Install4JGUIHelper.loadIcon("general_small.png");
    public static final Icon ICON_GENERAL_LARGE = Install4JGUIHelper.loadIcon("general_large.png");

    public GeneralSectionAction(Install4JFrame frame) {
        super(frame);
        putValue(NAME, "General settings");
        putValue(SMALL_ICON, ICON_GENERAL_SMALL);
        putValue("largeIcon", ICON_GENERAL_LARGE);
        putValue(SHORT_DESCRIPTION, "Switch to the general settings section");
    }

    public Class getSectionClass() {
        // Fully qualified because the views package is not imported.
        return com.install4j.gui.views.GeneralSection.class;
    }
}
