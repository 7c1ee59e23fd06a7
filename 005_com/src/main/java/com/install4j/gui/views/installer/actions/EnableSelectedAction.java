/*
 * Action that calls setSelectedEnabled(true) on its BeanTreeView when fired, the counterpart of
 * Disable Selected, with a platform-chosen accelerator.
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

public class EnableSelectedAction extends ActionTarget {
    public EnableSelectedAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Enable Selected");
        putValue(Action.SMALL_ICON, Install4jGui.EMPTY_ICON);
        // macOS gets Shift+Alt+E and other platforms Alt+Plus; the choice is fixed at
        // construction.
        putValue(Action.ACCELERATOR_KEY, Platform.isMacOS() ? altEnableKey : plainEnableKey);
    }

    public void actionPerformed(ActionEvent e) {
        editor.setSelectedEnabled(true);
    }

    /**
     * Mirrors Alt+Minus used to disable.
     */
    private static final KeyStroke plainEnableKey = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.ALT_DOWN_MASK);
    private static final KeyStroke altEnableKey = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_MASK);

    private BeanTreeView editor;
}
