/*
 * Action that asks its BeanTreeView to group the current selection when fired, with Alt+G as its
 * accelerator and an empty icon for menu alignment.
 */
package com.install4j.gui.views.installer.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.editors2.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class CreateGroupAction extends ActionTarget {
    public CreateGroupAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Create Group From Selection");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        putValue(Action.ACCELERATOR_KEY, createGroupKey);
    }

    public void actionPerformed(ActionEvent evt) {
        editor.groupSelection();
    }

    /**
     * Alt+G; Dissolve Group uses Alt+Shift+G, so the two differ only by Shift.
     */
    private static final KeyStroke createGroupKey = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_DOWN_MASK);
    private BeanTreeView editor;
}
