/*
 * Defines the tree command that adds a file link to a program group, giving it a label, a small
 * icon, a tooltip and an accelerator. TreeCommandAction, which receives the panel, supplies the
 * behavior.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.views.definitiontree.action.TreeCommandAction;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AddFileLinkAction extends TreeCommandAction {
    private static final Icon ADD_FILE_ICON = Install4jGui.getIcon("new_content_small.png");
    /**
     * Uses the shared KeyMasks.ADD key stroke as its accelerator.
     */
    private static final KeyStroke ADD_FILE_KEYSTROKE = KeyMasks.ADD;

    public AddFileLinkAction(ProgramGroupPanel panel) {
        super(panel);
        putValue(Action.NAME, "Add File Link");
        putValue(Action.SMALL_ICON, ADD_FILE_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Add a file link to the program group");
        putValue(Action.ACCELERATOR_KEY, ADD_FILE_KEYSTROKE);
    }
}
