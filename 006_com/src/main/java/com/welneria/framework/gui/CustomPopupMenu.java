package com.welneria.framework.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A <code>JPopupMenu</code> that removes tooltips from added menu items, since
 * they tend to interfere with the menu functionality.
 */
public class CustomPopupMenu extends JPopupMenu {

	/**
	 * This returns the same item it was given, after its tooltip is cleared.
	 */
	public JMenuItem add(JMenuItem menuItem) {
		super.add(menuItem);

		// Remove tooltips because they are annoying when displayed alongside a
		// menu.
		menuItem.setToolTipText(null);

		return menuItem;
	}

	/**
	 * super.add(a) creates the item from the Action, so any tooltip the Action supplied is removed
	 * afterwards.
	 */
	public JMenuItem add(Action a) {
		JMenuItem menuItem = super.add(a);

		// Remove tooltips because they are annoying when displayed alongside a
		// menu.
		menuItem.setToolTipText(null);

		return menuItem;
	}
}
