/*
 * Action that calls ungroupSelection on its BeanTreeView when fired, shown with an empty icon and
 * bound to Alt+Shift+G.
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

public class DissolveGroupAction extends ActionTarget {
    public DissolveGroupAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Dissolve Group");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        putValue(Action.ACCELERATOR_KEY, dissolveGroupKey);
    }

    public void actionPerformed(ActionEvent evt) {
        editor.ungroupSelection();
    }

    /**
     * Same key as Create Group (Alt+G) with Shift added, so grouping and dissolving sit on one
     * key.
     */
    private static final KeyStroke dissolveGroupKey = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private BeanTreeView editor;
}
