package com.welneria.framework.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A <code>JMenuItem</code> that removes tooltips, since they tend to interfere
 * with the menu functionality.
 */
public class CustomMenuItem extends JMenuItem {

	public CustomMenuItem(Action a) {
		// This must follow super(a), which may have set a tooltip from the Action.
		super(a);

		// Remove tooltips because they are annoying when displayed alongside a
		// menu.
		setToolTipText(null);
	}
}
