/*
 * Swing action that forwards to the StylePanel's setAsDefault method; the constructor registers
 * its label, icon and keyboard shortcut, so any menu or toolbar item built from the action shows
 * them.
 */
package com.install4j.gui.views.installer.styles;

import com.welneria.framework.gui.KeyboardUtil;
import com.welneria.internal.gui.BaseAction;
import com.install4j.IconLoader;
import com.install4j.gui.views.installer.styles.StylePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SetAsDefaultAction extends BaseAction {
    public final static String setAsDefaultName = "Set As Default";
    /**
     * The shortcut is D with Alt plus the platform shortcut mask from KeyboardUtil, built once and
     * shared by every instance.
     */
    private final static KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyboardUtil.SHORTCUT_MASK | InputEvent.ALT_MASK);
    private final static Icon defaultIcon = IconLoader.loadIcon("default_16.png");
    private StylePanel view;

    public SetAsDefaultAction(StylePanel view) {
        this.view = view;

        putValue(NAME, setAsDefaultName);
        putValue(SMALL_ICON, defaultIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.setAsDefault();
    }
}
