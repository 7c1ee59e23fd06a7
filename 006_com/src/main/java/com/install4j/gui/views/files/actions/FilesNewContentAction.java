/*
 * Defines the "Add files" action, which calls FilesControl.newContent. It has only a small icon
 * and never calls setEnabled, so it is enabled from the moment it is created.
 */
package com.install4j.gui.views.files.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.FilesControl;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class FilesNewContentAction extends ButtonAction {

    private final static Icon ICON_NEW_CONTENT_SMALL = Install4JGUIHelper.loadIcon("new_content_small.png");

    private FilesControl filesControl;

    public FilesNewContentAction(FilesControl filesControl) {
        this.filesControl = filesControl;
        putValue(NAME, "Add files");
        putValue(SMALL_ICON, ICON_NEW_CONTENT_SMALL);
        putValue(SHORT_DESCRIPTION, "Add directories and files to the distribution tree");
    }

    public void actionPerformed(ActionEvent e) {
        // All of the work, including any wizard or dialog, is done by the control.
        filesControl.newContent();
    }
}
