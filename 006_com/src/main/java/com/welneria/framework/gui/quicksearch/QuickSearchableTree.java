package com.welneria.framework.gui.quicksearch;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * QuickSearchable Tree. A quick searchable tree highlights
 * the path or node that matches the search criteria.
 */
public class QuickSearchableTree extends QuickSearchTree implements QuickSearchable {
	/** The quick search manager. */
	private QuickSearchManager quickSearchManager;
	/** The current path that was used for quick searching. */
	private TreePath quickSearchPath;

	/**
	 * Default constructor.
	 *
	 * @param dataModel the data model for the tree.
	 */
	public QuickSearchableTree(TreeModel dataModel) {
		super(dataModel);
		// The manager gets this tree as its searchable. The renderer must stay a
		// QuickSearchableTreeCellRenderer, and the model a DefaultTreeModel with
		// DefaultMutableTreeNode nodes, because later casts require them.
		quickSearchManager = new QuickSearchManager(this);
		addKeyListener(quickSearchManager.getKeyListener());
		setCellRenderer(new QuickSearchableTreeCellRenderer());
	}

	/**
	 * Returns the quick search manager object.
	 *
	 * @return the quick search manager.
	 */
	public QuickSearchManager getQuickSearchManager() {
		return quickSearchManager;
	}

	/* (non-Javadoc)
	 * @see com.welneria.framework.gui.quicksearch.QuickSearchable#startQuickSearch()
	 */
	public void startQuickSearch() {
		setQuickSearchEnabled(true);
	}

	/* (non-Javadoc)
	 * @see com.welneria.framework.gui.quicksearch.QuickSearchable#quickSearch(java.lang.String, int)
	 */
	public boolean quickSearch(String pattern, int searchType) {
		// Search.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		// A selection made before the first match becomes the start point; after that the last
		// found path is kept until stopQuickSearch clears it.
		TreePath lastSelectedPath = getSelectionPath();
		// Get the tree path and position ourselves at the search results
		if (quickSearchPath == null && lastSelectedPath != null) {
			quickSearchPath = lastSelectedPath;
		}

		// Start from the last found path, or from the root.
		DefaultMutableTreeNode currentNode = quickSearchPath == null ? root : (DefaultMutableTreeNode) quickSearchPath.getLastPathComponent();

		// Next and previous step one node in preorder first, so the current match is not found
		// again. Stepping past either end yields null, and nothing is searched.
		if (searchType == QuickSearchable.QUICKSEARCH_NEXT) {
			// Find the next result.
			currentNode = currentNode.getNextNode();
		} else if (searchType == QuickSearchable.QUICKSEARCH_PREVIOUS) {
			// Find the previous result.
			currentNode = currentNode.getPreviousNode();
		}

		// A normal search starts at the current node, so a longer pattern that still matches stays
		// put. It retries from the root only when a start point existed. Next and previous never
		// wrap and always report true, so the display never turns red while stepping.
		boolean result = quickSearchTree(currentNode, pattern, searchType)
		|| (searchType == QuickSearchable.QUICKSEARCH_NORMAL && quickSearchPath != null && quickSearchTree(root, pattern, searchType))
		|| (searchType != QuickSearchable.QUICKSEARCH_NORMAL);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.welneria.framework.gui.quicksearch.QuickSearchable#stopQuickSearch()
	 */
	public void stopQuickSearch() {
		((QuickSearchableTreeCellRenderer) getCellRenderer()).clearQuickSearchData();
		// Renderer data is cleared before the last matched node is repainted, so its highlight
		// disappears. The path is reset so the next search starts from the selection.
		if (quickSearchPath != null) {
			((DefaultTreeModel) getModel()).nodeChanged((TreeNode) quickSearchPath.getLastPathComponent());
		}
		quickSearchPath = null;
		setQuickSearchEnabled(false);
	}

	/**
	 * Get the search text for the default mutable tree node. The quick searchable implementor
	 * can override this method to specify which text to use to perform quick search.
	 *
	 * @param node the node to get search text for.
	 * @return the search text for the default mutable tree node.
	 */
	protected String getQuickSearchText(DefaultMutableTreeNode node) {
		// Returning null makes the node never match.
		return node.toString();
	}

	/**
	 * The quick search implementer can override this method to specify
	 * any stop characters to look for. any thing after a stop character,
	 * will not be matched upon.
	 *
	 * @return if any, an array of stop characters to look for.
	 */
	protected char[] getQuickSearchStopChars() {
		// Null means matches may run to the end of the text.
		return null;
	}

	/**
	 * Search the tree.
	 * @param currentNode	the start node.
	 * @param pattern	the pattern to look for.
	 * @param searchType	the type of search; QUICKSEARCH_PREVIOUS walks backwards.
	 * @return		true, if found, otherwise false. 
	 */
	private boolean quickSearchTree(DefaultMutableTreeNode currentNode, String pattern, int searchType) {
		// The old path is kept so its node can be repainted without the highlight once the new
		// match is stored.
		TreePath oldPath = quickSearchPath; // save old path.
		while (currentNode != null) {
			// Do we have a match?
			String currentText = getQuickSearchText(currentNode);
			if (currentText != null && QuickSearchUtil.containsPattern(currentText, getQuickSearchStopChars(), pattern)) {
				// Save the path.
				quickSearchPath = new TreePath(currentNode.getPath());
				quickSearchTreeFound(oldPath);
				return true;
			}
			// Get next item.
			if (searchType == QuickSearchable.QUICKSEARCH_PREVIOUS) {
				// Previous walks backwards in preorder, all other types forwards.
				currentNode = currentNode.getPreviousNode();
			} else {
				currentNode = currentNode.getNextNode();
			}
		}
		return false;
	}

	/**
	 * The given tree path matches the quick search.
	 * <i>precondition, quick search manager has been set.</i>
	 *
	 * @param oldPath	the old tree node.
	 */
	private void quickSearchTreeFound(TreePath oldPath) {
		// Update renderer.
		((QuickSearchableTreeCellRenderer) getCellRenderer()).setQuickSearchData(
				quickSearchManager.getCurrentPattern(),
				quickSearchPath
		);

		// Notify tree model that the old node has changed.
		if (oldPath != null) {
			((DefaultTreeModel) getModel()).nodeChanged((TreeNode) oldPath.getLastPathComponent());
		}

		// Move to new location.
		makeVisible(quickSearchPath);
		// The renderer is updated before the old node is marked changed, so its repaint already
		// uses the new path. makeVisible expands the parents before the row is selected and
		// scrolled into view.
		setSelectionPath(quickSearchPath);
		scrollPathToVisible(quickSearchPath);
	}

}
