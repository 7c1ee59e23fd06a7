/*
 * A section action that switches the view panel to BuildSection. It is labelled "Build" with small
 * and large build icons, and the switch itself happens in AbstractSectionAction.actionPerformed.
 */
package com.install4j.gui.actions;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class BuildSectionAction extends AbstractSectionAction {

    private static final Icon ICON_BUILD_SMALL = Install4JGUIHelper.loadIcon("build_small.png");
    private static final Icon ICON_BUILD_LARGE = Install4JGUIHelper.loadIcon("build_large.png");

    public BuildSectionAction(Install4JFrame frame) {
        super(frame);
        putValue(NAME, "Build");
        putValue(SMALL_ICON, ICON_BUILD_SMALL);
        putValue("largeIcon", ICON_BUILD_LARGE);
        putValue(SHORT_DESCRIPTION, "Switch to the build section");
    }

    public Class getSectionClass() {
        // Fully qualified because the views package is not imported.
        return com.install4j.gui.views.BuildSection.class;
    }
}
