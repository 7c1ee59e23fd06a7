/*
 * Action that makes its BeanTreeView select the next comment when fired; plain F2 is its
 * accelerator.
 */
package com.install4j.gui.views.installer.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.editors2.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ShowNextCommentAction extends ActionTarget {
    public ShowNextCommentAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Show Next Comment");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        putValue(Action.ACCELERATOR_KEY, nextCommentKey);
    }

    /**
     * Modifier mask 0 means F2 alone; Show Previous Comment uses Shift+F2.
     */
    private static final KeyStroke nextCommentKey = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    private BeanTreeView editor;

    public void actionPerformed(ActionEvent evt) {
        editor.selectNextComment();
    }
}
