/*
 * Defines the sidebar entry that switches to the files section, backed by DistributionView.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.DistributionView;

import javax.swing.Icon;

public class FilesSectionAction extends SectionAction {
    public static final Icon FILES_SMALL_ICON = Dialogs.loadIcon("files_small.png");
    public static final Icon FILES_LARGE_ICON = Dialogs.loadIcon("files_large.png");

    /**
     * The icons are public so other UI parts can show the same images for this section.
     */
    public FilesSectionAction(MainFrame mainFrame) {
        super(mainFrame);
        putValue(NAME, "Files");
        putValue(SMALL_ICON, FILES_SMALL_ICON);
        putValue("largeIcon", FILES_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Switch to the files section");
    }

    /**
     * The view shown for files is DistributionView, not a class with "Files" in its name.
     */
    @Override
    public Class<? extends DefinitionEditorHost> getViewClass() {
        return DistributionView.class;
    }
}
