/*
 * Tree command that adds files and directories to the distribution tree. The constructor only sets
 * its name, icon, tooltip and shortcut. Its behaviour comes from TreeCommandAction and the
 * FileSetsTreeView passed in.
 */
package com.install4j.gui.views.fileentry;

import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.views.definitiontree.action.TreeCommandAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AddFilesAction extends TreeCommandAction {
    /**
     * Loaded once when the class is initialized and shared by every instance.
     */
    private static final Icon smallIcon = Install4jGui.loadIcon("file.png");

    /**
     * Platform shortcut key plus Shift plus N, e.g. Ctrl+Shift+N where the shortcut mask is Ctrl.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyMasks.SHORTCUT_MASK | InputEvent.SHIFT_MASK);

    public AddFilesAction(FileSetsTreeView manager) {
        super(manager);
        putValue(Action.NAME, "Add Files and Directories");
        putValue(Action.SMALL_ICON, smallIcon);
        putValue(Action.SHORT_DESCRIPTION, "Add files and directories to the distribution tree");
        putValue(Action.ACCELERATOR_KEY, acceleratorKey);
    }
}
