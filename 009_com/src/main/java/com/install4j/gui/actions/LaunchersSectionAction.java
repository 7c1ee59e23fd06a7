/*
 * Defines the sidebar entry for the launchers section, backed by LaunchersView.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.LaunchersView;

import javax.swing.Icon;

public class LaunchersSectionAction extends SectionAction {
    private static final Icon LAUNCHERS_SMALL_ICON =
            Dialogs.loadIcon("launcher_small.png");
    private static final Icon LAUNCHERS_LARGE_ICON =
            Dialogs.loadIcon("launcher_large.png");

    /**
     * It takes the broader MainWindow type, unlike the sibling section actions, because
     * SectionAction only needs a MainWindow.
     */
    public LaunchersSectionAction(MainWindow mainFrame) {
        super(mainFrame);
        putValue(NAME, "Launchers");
        putValue(SMALL_ICON, LAUNCHERS_SMALL_ICON);
        putValue("largeIcon", LAUNCHERS_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Switch to the launchers section");
    }

    @Override
    public Class<? extends DefinitionEditorHost> getViewClass() {
        return LaunchersView.class;
    }
}
