/*
 * Action that calls deleteComments on its BeanTreeView when fired, bound to Shift plus the menu
 * shortcut modifier plus D.
 */
package com.install4j.gui.views.installer.actions;

import com.common.framework.swing.KeyMasks;
import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.editors2.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RemoveCommentsAction extends ActionTarget {
    public RemoveCommentsAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Remove Comments");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        putValue(Action.ACCELERATOR_KEY, removeCommentsKey);
    }

    public void actionPerformed(ActionEvent evt) {
        editor.deleteComments();
    }

    /**
     * Add Comments uses the same modifier and D without Shift, so Shift switches between the two.
     */
    private static final KeyStroke removeCommentsKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.MENU_SHORTCUT_MASK | InputEvent.SHIFT_MASK);
    private BeanTreeView editor;
}
