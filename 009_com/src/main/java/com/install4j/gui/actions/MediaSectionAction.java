/*
 * Defines the sidebar entry that switches to the media section, backed by MediaView.
 */
package com.install4j.gui.actions;

import com.install4j.Dialogs;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.MediaView;

import javax.swing.Icon;

public class MediaSectionAction extends SectionAction {
    private static final Icon MEDIA_SMALL_ICON =
            Dialogs.loadIcon("media_small.png");
    private static final Icon MEDIA_LARGE_ICON =
            Dialogs.loadIcon("media_large.png");

    /**
     * The icons are private here, so unlike FilesSectionAction no other class can reuse them.
     */
    public MediaSectionAction(MainFrame mainFrame) {
        super(mainFrame);
        putValue(NAME, "Media");
        putValue(SMALL_ICON, MEDIA_SMALL_ICON);
        putValue("largeIcon", MEDIA_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Switch to the media section");
    }

    @Override
    public Class<? extends DefinitionEditorHost> getViewClass() {
        return MediaView.class;
    }
}
