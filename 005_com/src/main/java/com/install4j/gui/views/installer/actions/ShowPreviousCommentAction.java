/*
 * Action that makes its BeanTreeView select the previous comment when fired, bound to Shift+F2.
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

public class ShowPreviousCommentAction extends ActionTarget {
    public ShowPreviousCommentAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Show Previous Comment");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        putValue(Action.ACCELERATOR_KEY, previousCommentKey);
    }

    /**
     * Shift added to the plain F2 of Show Next Comment, so one key steps both ways.
     */
    private static final KeyStroke previousCommentKey = KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.SHIFT_MASK);
    private BeanTreeView editor;

    public void actionPerformed(ActionEvent evt) {
        editor.selectPreviousComment();
    }
}
