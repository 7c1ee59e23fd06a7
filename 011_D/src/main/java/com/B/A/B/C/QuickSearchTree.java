package com.B.A.B.C;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree with quick search: typing a prefix selects the next node whose name starts with it, also
 * inside collapsed nodes (the tree expands to show it).
 */
@SuppressWarnings("serial")
public class QuickSearchTree extends JTree {

	public QuickSearchTree(TreeModel model) {
		super(model);
	}

	public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
		if (!(getModel().getRoot() instanceof DefaultMutableTreeNode)) {
			return super.getNextMatch(prefix, startingRow, bias);
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		TreePath start = getPathForRow(startingRow);
		Object startNode = start == null ? null : start.getLastPathComponent();
		String lower = prefix.toLowerCase();
		DefaultMutableTreeNode first = null;
		boolean afterStart = startNode == null;
		for (Enumeration<TreeNode> e = root.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node == root) {
				continue;
			}
			if (node == startNode) {
				afterStart = true;
			}
			if (String.valueOf(node).toLowerCase().startsWith(lower)) {
				if (afterStart) {
					return new TreePath(node.getPath());
				}
				if (first == null) {
					first = node;
				}
			}
		}
		return first == null ? null : new TreePath(first.getPath());
	}
}
