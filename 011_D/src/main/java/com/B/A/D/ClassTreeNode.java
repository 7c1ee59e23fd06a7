package com.B.A.D;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of a class tree: the root, a package or a class, named by its last name segment.
 */
@SuppressWarnings("serial")
public class ClassTreeNode extends DefaultMutableTreeNode {

	private final boolean packageNode;

	public ClassTreeNode() {
		this("", true);
	}

	public ClassTreeNode(String name, boolean packageNode) {
		super(name, packageNode);
		this.packageNode = packageNode;
	}

	public boolean isPackage() {
		return packageNode;
	}

	/**
	 * Return the child of the given name and kind, or null.
	 */
	public ClassTreeNode getChild(String name, boolean packageNode) {
		for (int i = 0; i < getChildCount(); i++) {
			ClassTreeNode child = (ClassTreeNode) getChildAt(i);
			if (child.packageNode == packageNode && child.toString().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Return the index where a new child goes: packages before classes, each sorted by name.
	 */
	public int getInsertIndex(String name, boolean packageNode) {
		int i = 0;
		while (i < getChildCount()) {
			ClassTreeNode child = (ClassTreeNode) getChildAt(i);
			if (child.packageNode == packageNode ? child.toString().compareTo(name) > 0 : !child.packageNode) {
				break;
			}
			i++;
		}
		return i;
	}
}
