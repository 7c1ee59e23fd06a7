/*
 * A section action that switches the view panel to FilesSection. It is labelled "Files" with its
 * own small and large icons, and the switching is inherited from AbstractSectionAction.
 */
package com.install4j.gui.actions;

import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Icon;

public class FilesSectionAction extends AbstractSectionAction {

    public static final Icon ICON_FILES_SMALL = Install4JGUIHelper.loadIcon("files_small.png");
    public static final Icon ICON_FILES_LARGE = Install4JGUIHelper.loadIcon("files_large.png");

    public FilesSectionAction(Install4JFrame frame) {
        super(frame);
        putValue(NAME, "Files");
        putValue(SMALL_ICON, ICON_FILES_SMALL);
        putValue("largeIcon", ICON_FILES_LARGE);
        putValue(SHORT_DESCRIPTION, "Switch to the files section");
    }

    public Class getSectionClass() {
        // Fully qualified because the views package is not imported.
        return com.install4j.gui.views.FilesSection.class;
    }
}
