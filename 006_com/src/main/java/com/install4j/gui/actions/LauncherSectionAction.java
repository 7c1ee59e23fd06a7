/*
 * A section action that switches the view panel to LauncherSection. It is labelled "Launchers",
 * and the switching is inherited from AbstractSectionAction.
 */
package com.install4j.gui.actions;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class LauncherSectionAction extends AbstractSectionAction {

    private static final Icon ICON_LAUNCHER_SMALL = Install4JGUIHelper.loadIcon("launcher_small.png");
    private static final Icon ICON_LAUNCHER_LARGE = Install4JGUIHelper.loadIcon("launcher_large.png");

    public LauncherSectionAction(Install4JFrame frame) {
        super(frame);
        putValue(NAME, "Launchers");
        putValue(SMALL_ICON, ICON_LAUNCHER_SMALL);
        putValue("largeIcon", ICON_LAUNCHER_LARGE);
        putValue(SHORT_DESCRIPTION, "Switch to the launchers section");
    }

    public Class getSectionClass() {
        // Fully qualified because the views package is not imported.
        return com.install4j.gui.views.LauncherSection.class;
    }
}
