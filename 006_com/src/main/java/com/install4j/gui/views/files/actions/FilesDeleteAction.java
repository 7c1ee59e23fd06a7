/*
 * Defines the toolbar and menu action that asks the shared FilesControl to delete its current
 * node. It is created disabled and only becomes usable once something calls setEnabled(true) on
 * it.
 */
package com.install4j.gui.views.files.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.FilesControl;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class FilesDeleteAction extends ButtonAction {

    private final static Icon ICON_DELETE_SMALL = Install4JGUIHelper.loadIcon("item_delete_small.png");
    private final static Icon ICON_DELETE_LARGE = Install4JGUIHelper.loadIcon("item_delete_tb.png");

    private FilesControl filesControl;

    public FilesDeleteAction(FilesControl filesControl) {
        this.filesControl = filesControl;
        putValue(NAME, "Delete entry");
        putValue(SMALL_ICON, ICON_DELETE_SMALL);
        // The toolbar icon is stored under a plain string key, next to the standard Action keys.
        putValue("largeIcon", ICON_DELETE_LARGE);
        putValue(SHORT_DESCRIPTION, "Delete entry");
        // The action starts disabled, so it cannot fire before another part of the program enables
        // it.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        filesControl.deleteCurrentNode();
    }
}
