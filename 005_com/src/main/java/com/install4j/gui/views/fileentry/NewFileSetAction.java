/*
 * Action, titled New File Set with the extra file set icon, that asks the file sets tree view to
 * add a new file set.
 */
package com.install4j.gui.views.fileentry;

import com.common.framework.swing.KeyMasks;
import com.install4j.gui.views.definitiontree.action.DefinitionAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewFileSetAction extends DefinitionAction {
    /**
     * The platform shortcut modifier from KeyMasks plus Shift, with the S key.
     */
    private static final KeyStroke ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyMasks.SHORTCUT_MASK | InputEvent.SHIFT_MASK);
    private static final Icon FILE_SET_ICON = FileTreeCellRenderer.ICON_FILESET_EXTRA;

    public NewFileSetAction(FileSetsTreeView tree) {
        super(tree);
        putValue(NAME, "New File Set");
        putValue(SMALL_ICON, FILE_SET_ICON);
        putValue(SHORT_DESCRIPTION, "Add a new file set");
        putValue(ACCELERATOR_KEY, ACCELERATOR);
    }
	
	public void actionPerformed(ActionEvent e) {
        FileSetsTreeView tree = (FileSetsTreeView) getTree();
        tree.addFileSet();
    }
}
