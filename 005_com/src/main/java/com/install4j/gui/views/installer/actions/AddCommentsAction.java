/*
 * Action bound to a BeanTreeView that sets its label, an empty icon and a shortcut when
 * constructed, and calls restoreComments on that view when fired.
 */
package com.install4j.gui.views.installer.actions;

import com.common.framework.swing.KeyMasks;
import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.editors2.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class AddCommentsAction extends ActionTarget {
    public AddCommentsAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Add Comments");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        putValue(Action.ACCELERATOR_KEY, addCommentsKey);
    }

    public void actionPerformed(ActionEvent evt) {
        editor.restoreComments();
    }

    /**
     * Menu shortcut modifier plus D; Remove Comments uses the same key with Shift added.
     */
    private static final KeyStroke addCommentsKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.MENU_SHORTCUT_MASK);
    private BeanTreeView editor;
}
