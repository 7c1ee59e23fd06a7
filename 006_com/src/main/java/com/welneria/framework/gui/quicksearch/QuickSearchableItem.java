package com.welneria.framework.gui.quicksearch;

/**
 * Base interface for a quick searchable item. Implementors of this item will
 * search their contents for the given pattern, and returns true if the pattern
 * was found.
 */
public interface QuickSearchableItem {
	/**
	 * Search items contents for the given pattern. Returns true if the pattern
	 * was found, otherwise false.
	 * @param pattern the pattern to search for.
	 *
	 * @return <em>TRUE</em> if the pattern is found, else <em>FALSE</em>.
	 */
	public boolean quickSearch(String pattern);
}
