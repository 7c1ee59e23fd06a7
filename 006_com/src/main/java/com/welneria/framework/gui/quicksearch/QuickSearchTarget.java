package com.welneria.framework.gui.quicksearch;

/**
 * Quick search target. This class makes modifications to it's listeners and
 * bindings, in order to make it possible to enable and disable the use of
 * text typed in order to search for.
 */
public interface QuickSearchTarget {
	/**
	 * While true, typed keys should drive quick search rather than the component's own key
	 * bindings.
	 */
	public void setQuickSearchEnabled(boolean value);
}
