/*
 * Swing action that shows the "Set As Default" label, a 16-pixel icon and a keyboard shortcut, and
 * when fired hands the work to the installer view given at construction.
 */
package com.install4j.gui.views.installer.defaultaction;

import com.welneria.internal.gui.BaseAction;
import com.welneria.internal.gui.KeyModifiers;
import com.install4j.IconLoader;
import com.install4j.gui.views.installer.view.InstallerView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SetAsDefaultAction extends BaseAction {

    public static final String defaultName = "Set As Default";

    /**
     * Built once and shared by every instance: the D key pressed together with the menu shortcut
     * modifier and Alt.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke('D', KeyModifiers.MENU_SHORTCUT_MASK | InputEvent.ALT_MASK);
    private static final Icon smallIcon = IconLoader.loadIcon("default_16.png");

    /**
     * Must not be null, since actionPerformed calls it with no check.
     */
    private InstallerView installerView;

    public SetAsDefaultAction(InstallerView installerView) {
        this.installerView = installerView;

        // Menus and buttons bound to this action read these keys to show its label, icon and
        // shortcut.
        putValue(Action.NAME, defaultName);
        putValue(Action.SMALL_ICON, smallIcon);
        putValue(Action.ACCELERATOR_KEY, acceleratorKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        installerView.setAsDefault();
    }

}
