/*
 * A section action that switches the view panel to MediaSection. It is labelled "Media", and the
 * switching is inherited from AbstractSectionAction.
 */
package com.install4j.gui.actions;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class MediaSectionAction extends AbstractSectionAction {
    private static final Icon ICON_MEDIA_SMALL = Install4JGUIHelper.loadIcon("media_small.png");
    private static final Icon ICON_MEDIA_LARGE = Install4JGUIHelper.loadIcon("media_large.png");

    public MediaSectionAction(Install4JFrame frame) {
        super(frame);
        putValue(NAME, "Media");
        putValue(SMALL_ICON, ICON_MEDIA_SMALL);
        putValue("largeIcon", ICON_MEDIA_LARGE);
        putValue(SHORT_DESCRIPTION, "Switch to the media section");
    }

    public Class getSectionClass() {
        // Fully qualified because the views package is not imported.
        return com.install4j.gui.views.MediaSection.class;
    }
}
