/*
 * Swing action that adds a new installation root through the file-set tree view. It is labelled
 * New Root, uses the extra root icon, and is bound to KeyMasks.SHORTCUT_MASK with Shift and R.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.gui.views.definitiontree.action.DefinitionAction;
import com.common.framework.swing.KeyMasks;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewRootAction extends DefinitionAction {
    public NewRootAction(FileSetsTreeView treeView) {
        super(treeView);
        this.putValue("Name", "New Root");
        this.putValue("SmallIcon", ROOT_ICON);
        this.putValue("ShortDescription", "Add a new installation root");
        this.putValue("AcceleratorKey", ACCELERATOR_KEY);
    }

    private static final Icon ROOT_ICON = FileTreeCellRenderer.ICON_ROOT_EXTRA;
    private static final KeyStroke ACCELERATOR_KEY;


    /**
     * The tree given to the constructor is expected to be a FileSetsTreeView, since getTree is
     * cast back to that type.
     */
    public void actionPerformed(ActionEvent event) {
        ((FileSetsTreeView)this.getTree()).addInstallRoot();
    }

    static {
        ACCELERATOR_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyMasks.SHORTCUT_MASK | InputEvent.SHIFT_MASK);
    }
}
