/*
 * Action that calls setSelectedEnabled(false) on its BeanTreeView when fired, with an accelerator
 * chosen by platform when the action is constructed.
 */
package com.install4j.gui.views.installer.actions;

import com.shared.base.util.Platform;
import com.common.framework.swing.ActionTarget;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.editors2.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class DisableSelectedAction extends ActionTarget {
    public DisableSelectedAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Disable Selected");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        // macOS gets Alt+Shift+D and other platforms get Alt+Minus; the choice is fixed once per
        // instance.
        putValue(Action.ACCELERATOR_KEY, Platform.isMacOS() ? altDisableKey : plainDisableKey);
    }

    public void actionPerformed(ActionEvent e) {
        editor.setSelectedEnabled(false);
    }

    /**
     * Enable Selected pairs this with Alt+Plus.
     */
    private static final KeyStroke plainDisableKey = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_DOWN_MASK);
    private static final KeyStroke altDisableKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

    private BeanTreeView editor;
}
