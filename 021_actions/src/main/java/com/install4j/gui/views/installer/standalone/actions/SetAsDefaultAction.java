/*
 * Swing action that makes the currently selected standalone style the default by delegating to the
 * style manager given at construction. The constructor sets its label, tooltip, icon and
 * accelerator once, so menus and toolbars built from it show them.
 */
package com.install4j.gui.views.installer.standalone.actions;

import com.welneria.internal.gui.KeyModifiers;
import com.welneria.internal.gui.BaseAction;
import com.install4j.IconLoader;
import com.install4j.gui.views.installer.standalone.StandaloneStyleManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SetAsDefaultAction extends BaseAction {
    public static final String setAsDefaultLabel = "Set As Default";
    /**
     * The accelerator is the D key with the menu-shortcut mask from KeyModifiers plus Alt.
     */
    private static final KeyStroke defaultKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyModifiers.MENU_SHORTCUT_MASK | InputEvent.ALT_DOWN_MASK);
    private static final Icon defaultIcon = IconLoader.loadIcon("default_16.png");

    private StandaloneStyleManager styleManager;

    public SetAsDefaultAction(StandaloneStyleManager styleManager) {
        this.styleManager = styleManager;
        putValue(Action.NAME, setAsDefaultLabel);
        putValue(Action.SHORT_DESCRIPTION, "Set a selected standalone style as the default style");
        putValue(Action.SMALL_ICON, defaultIcon);
        putValue(Action.ACCELERATOR_KEY, defaultKeyStroke);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The style manager decides which style is selected. A null manager is not caught by the
        // constructor and only fails here.
        styleManager.setSelectedStyleAsDefault();
    }
}
