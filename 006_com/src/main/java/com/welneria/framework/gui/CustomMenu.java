package com.welneria.framework.gui;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A <code>JMenu</code> that removes tooltips from added menu items, since they
 * tend to interfere with the menu functionality.
 */
public class CustomMenu extends JMenu {

	public CustomMenu(String name) {
		super(name);
	}

	public CustomMenu(Action a) {
		super(a);
	}

	/**
	 * Both overloads clear the tooltip only after the item is added, and return that same item so
	 * callers can configure it further.
	 */
	public JMenuItem add(JMenuItem menuItem) {
		super.add(menuItem);
		menuItem.setToolTipText(null);

		return menuItem;
	}

	/**
	 * super.add(a) builds the item from the Action, so any tooltip the Action set is dropped here.
	 */
	public JMenuItem add(Action a) {
		JMenuItem menuItem = super.add(a);
		menuItem.setToolTipText(null);

		return menuItem;
	}
}
