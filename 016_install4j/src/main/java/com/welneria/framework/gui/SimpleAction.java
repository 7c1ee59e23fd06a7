package com.welneria.framework.gui;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A menu and toolbar action whose subclass sets name, icons (SMALL_ICON and "largeIcon"),
 * accelerator, description and toolbar text ("toolbarText") with putValue and implements
 * actionPerformed.
 */
public abstract class SimpleAction extends ButtonAction {

    protected SimpleAction() {
    }

    protected SimpleAction(String name) {
        putValue(NAME, name);
    }

    protected SimpleAction(String name, Icon icon) {
        putValue(NAME, name);
        putValue(SMALL_ICON, icon);
    }

    /**
     * A toolbar toggle button for this action; its selection follows the action's "selected" value.
     */
    public JToggleButton createToggleButton(boolean preferLarge) {
        return createToolBarToggleButton(preferLarge);
    }
}
