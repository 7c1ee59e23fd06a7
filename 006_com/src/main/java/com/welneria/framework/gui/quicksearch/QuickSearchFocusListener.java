package com.welneria.framework.gui.quicksearch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener ensures that when the source component of the quick search
 * text display loses focus, it stops the quick search.
 */
public class QuickSearchFocusListener extends FocusAdapter {
	private QuickSearchManager qm;

	public QuickSearchFocusListener(QuickSearchManager qm) {
		this.qm = qm;
	}

	/**
	 * Any focus loss ends the search; stopSearch returns at once when no search is running.
	 */
	public void focusLost(FocusEvent e) {
		qm.stopSearch();
	}
}
