/*
 * Defines the action that forwards to FilesControl.editCurrentNode on the shared control. Like the
 * delete action, it carries small and large icons and starts disabled.
 */
package com.install4j.gui.views.files.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.FilesControl;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class FilesEditAction extends ButtonAction {

    private final static Icon ICON_EDIT_SMALL = Install4JGUIHelper.loadIcon("item_edit_small.png");
    private final static Icon ICON_EDIT_LARGE = Install4JGUIHelper.loadIcon("item_edit_tb.png");

    private FilesControl filesControl;

    public FilesEditAction(FilesControl filesControl) {
        this.filesControl = filesControl;
        putValue(NAME, "Edit entry");
        putValue(SMALL_ICON, ICON_EDIT_SMALL);
        // The toolbar icon uses the same string key as the other file actions.
        putValue("largeIcon", ICON_EDIT_LARGE);
        putValue(SHORT_DESCRIPTION, "Edit entry");
        // The action stays disabled until another part of the program calls setEnabled(true).
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        filesControl.editCurrentNode();
    }
}
