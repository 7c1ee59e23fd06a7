/*
 * Defines the "New folder" action, which calls FilesControl.newFolder. Like the add-files action,
 * it is enabled from creation and carries only a small icon.
 */
package com.install4j.gui.views.files.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.FilesControl;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class FilesNewFolderAction extends ButtonAction {

    private final static Icon ICON_NEW_FOLDER_SMALL = Install4JGUIHelper.loadIcon("new_folder_small.png");

    private FilesControl filesControl;

    public FilesNewFolderAction(FilesControl filesControl) {
        this.filesControl = filesControl;
        putValue(NAME, "New folder");
        putValue(SMALL_ICON, ICON_NEW_FOLDER_SMALL);
        putValue(SHORT_DESCRIPTION, "Create a new folder in the distribution tree");
    }

    public void actionPerformed(ActionEvent e) {
        // Folder creation and its placement in the tree are left entirely to the control.
        filesControl.newFolder();
    }
}
