/*
 * Adapts a TreeTableModel to the JTable model interface by letting a FixedHeightLayoutCache map
 * visible rows to tree paths and track which paths are expanded. Table calls for a row resolve
 * that row's path and last node, and then call the tree model with that node and the column. A
 * listener on the tree model updates the cache for inserts, removals and structure changes before
 * the table is told. expandPath and collapsPath change the expanded state and fire row inserts or
 * deletes for exactly the rows that appear or vanish. The row count and all row lookups come from
 * the cache, so they reflect only expanded paths.
 */
package com.welneria.framework.gui.treetable;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.FixedHeightLayoutCache;
import javax.swing.tree.TreePath;

public class TreeTableModelAdapter extends AbstractTableModel {
	private TreeTableModel treeTableModel;
	/**
	 * Holds the expanded state and the row-to-path mapping; every row-based lookup here goes
	 * through it.
	 */
	private AbstractLayoutCache layoutCache;

	public TreeTableModelAdapter(TreeTableModel treeTableModel) {
		this.treeTableModel = treeTableModel;
		init();
	}

	public void init() {
		layoutCache = new FixedHeightLayoutCache();
		layoutCache.setModel(treeTableModel);
		// Each handler except treeNodesChanged updates the cache before any table event fires, so
		// table listeners see the new row mapping.
		treeTableModel.addTreeModelListener(new TreeModelListener() {

			public void treeNodesChanged(final TreeModelEvent e) {

				// Only rows are refreshed here, and the cache is not updated; the event's path is
				// the parent, whose visible children occupy the rows right after its own.
				final int visChildCount = layoutCache.getVisibleChildCount(e
						.getTreePath());

				if (visChildCount > 0) {
					final int parentRow = getRowForPath(e.getTreePath());

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Example: a parent at row 4 with 3 visible children updates rows 5 to
							// 7.
							fireTableRowsUpdated(parentRow + 1, parentRow
									+ visChildCount);
						}
					});
				}
			}

			public void treeNodesInserted(TreeModelEvent e) {
				// The table event is posted later through invokeLater, while the cache update
				// happens immediately.
				layoutCache.treeNodesInserted(e);
				delayedFireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				layoutCache.treeNodesRemoved(e);
				delayedFireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				layoutCache.treeStructureChanged(e);
				// Unlike inserts and removals, a structure change notifies the table right away.
				fireTableDataChanged();
			}
		});
	}

	public int getColumnCount() {
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return treeTableModel.getColumnClass(column);
	}

	public int getRowCount() {
		// Counts only visible rows, so collapsed subtrees contribute nothing.
		return layoutCache.getRowCount();
	}

	protected Object nodeForRow(int row) {
		TreePath treePath = getPathForRow(row);
		return treePath.getLastPathComponent();
	}

	public boolean isExpanded(int row) {
		TreePath treePath = getPathForRow(row);
		return layoutCache.isExpanded(treePath);
	}

	public boolean isLeaf(int row) {
		TreePath treePath = getPathForRow(row);
		Object last = treePath.getLastPathComponent();
		// Leafness comes from the tree model, not the cache, so an unexpanded branch still counts
		// as a non-leaf.
		return treeTableModel.isLeaf(last);
	}

	public boolean isLeaf(Object node) {
		return treeTableModel.isLeaf(node);
	}

	public TreePath getPathForRow(int row) {
		return layoutCache.getPathForRow(row);
	}

	public Object getValueAt(int row, int column) {
		return treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		treeTableModel.setValueAt(value, nodeForRow(row), column);
	}

	public void setRootVisible(boolean visible) {
		layoutCache.setRootVisible(visible);
	}

	/*
	 * Invoke fireTableDataChanged using invokeLater.
	 */
	protected void delayedFireTableDataChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}

	/**
	 * 展开节点
	 * 
	 * @param path
	 */
	public void expandPath(TreePath path) {
		// Returning early on an already expanded path fires no event, so the fired range is never
		// empty or inverted.
		if (layoutCache.isExpanded(path)) {
			return;
		}

		// 节点所在行号
		int rowForPath = getRowForPath(path);
		// The row count is captured before the state change; the difference afterwards is the
		// number of rows that became visible.
		int rowCountBefore = getRowCount();

		// 设置路径展开标记
		layoutCache.setExpandedState(path, true);

		// The inserted range is the rows newly visible below the node. Example: row 2 with 3
		// newly visible rows gives rows 3 to 5.
		fireTableRowsInserted(rowForPath + 1, rowForPath + getRowCount() - rowCountBefore);
	}

	/**
	 * 关闭节点
	 * 
	 * @param path
	 */
	public void collapsPath(TreePath path) {
		if (!layoutCache.isExpanded(path)) {
			return;
		}
		// 节点所在行号
		int rowForPath = getRowForPath(path);
		// Captured before collapsing, so rowCountBefore minus the new count is the number of rows
		// hidden under the node.
		int rowCountBefore = getRowCount();
		// 设置路径展开标记
		layoutCache.setExpandedState(path, false);
		// The same range as expandPath uses: the rows that were visible right below the node.
		fireTableRowsDeleted(rowForPath + 1, rowForPath + rowCountBefore - getRowCount());
	}

	/**
	 * 返回树表模型
	 * @return
	 */
	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}
	
	/**
	 * 根据节点路径，返回行号
	 * @param path
	 * @return
	 */
	public int getRowForPath(TreePath path) {
		return layoutCache.getRowForPath(path);
	}
}
