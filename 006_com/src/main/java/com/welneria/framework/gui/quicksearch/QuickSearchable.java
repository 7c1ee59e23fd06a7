package com.welneria.framework.gui.quicksearch;

/**
 * Implement this interface to provide searchable functionality to java
 * components.
 */
public interface QuickSearchable {
	/** Perform a normal quick search. */
	public static final int QUICKSEARCH_NORMAL = 1;
	/** Perform a quick search on the next result. */
	public static final int QUICKSEARCH_NEXT = 2;
	/** Perform a quick search on the previous result. */
	public static final int QUICKSEARCH_PREVIOUS = 3;

	/**
	 * Called by the quick search manager when a quick search begins.
	 */
	public void startQuickSearch();

	/**
	 * Performs a search on the given pattern.
	 * If search is successful and the pattern is found, then return <em>TRUE</em>,
	 * else return <em>FALSE</em>.
	 *
	 * @param pattern the pattern to search for
	 * @param searchType the type of search, QUICKSEARCH_NORMAL, QUICKSEARCH_NEXT, QUICKSEARCH_PREVIOUS
	 * @return if the search was successful, return TRUE, otherwise FALSE.
	 */
	public boolean quickSearch(String pattern, int searchType);

	/**
	 * Called by the quick search manager when a quick search stops.
	 */
	public void stopQuickSearch();
}
