package com.welneria.internal.gui;

import javax.swing.JPopupMenu;

/**
 * A popup menu whose entries are added by their text and carry the action listeners.
 */
public class ActionPopupMenu extends JPopupMenu {
}
