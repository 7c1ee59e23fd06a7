package com.ui.swing.widgets;

import javax.swing.JMenu;

/**
 * Menu whose mnemonic is the first letter of its name.
 */
public class NamedMenu extends JMenu {

    public NamedMenu(String name) {
        super(name);
        if (name != null && name.length() > 0) {
            setMnemonic(Character.toUpperCase(name.charAt(0)));
        }
    }
}
