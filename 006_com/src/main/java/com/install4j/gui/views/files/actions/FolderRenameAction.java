/*
 * Defines the "Rename entry" action, which calls FilesControl.renameCurrentFolder. It shows an
 * empty icon and starts disabled until setEnabled(true) is called.
 */
package com.install4j.gui.views.files.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.FilesControl;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class FolderRenameAction extends ButtonAction {

    /**
     * The shared empty icon keeps this entry's label aligned with the neighbouring actions that
     * have real icons.
     */
    private final static Icon ICON_EDIT_SMALL = Install4JGUIHelper.ICON_EMPTY;

    private FilesControl filesControl;

    public FolderRenameAction(FilesControl filesControl) {
        this.filesControl = filesControl;
        putValue(NAME, "Rename entry");
        putValue(SMALL_ICON, ICON_EDIT_SMALL);
        putValue(SHORT_DESCRIPTION, "Rename entry");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        filesControl.renameCurrentFolder();
    }
}
