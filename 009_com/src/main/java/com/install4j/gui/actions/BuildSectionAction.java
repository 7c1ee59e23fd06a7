/*
 * Defines the sidebar entry that switches the main panel to the build section. SectionAction does
 * the switching; this class supplies only its labels, icons and the BuildView class.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.BuildView;
import com.install4j.gui.views.DefinitionEditorHost;

import javax.swing.Icon;

public class BuildSectionAction extends SectionAction {
    private static final Icon BUILD_SMALL_ICON =
            Dialogs.loadIcon("build_small.png");
    private static final Icon BUILD_LARGE_ICON =
            Dialogs.loadIcon("build_large.png");

    public BuildSectionAction(MainFrame mainFrame) {
        super(mainFrame);
        putValue(NAME, "Build");
        putValue(SMALL_ICON, BUILD_SMALL_ICON);
        putValue("largeIcon", BUILD_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Switch to the build section");
    }

    /**
     * SectionAction passes this class to showSection, so it chooses which view appears.
     */
    @Override
    public Class<? extends DefinitionEditorHost> getViewClass() {
        return BuildView.class;
    }
}
