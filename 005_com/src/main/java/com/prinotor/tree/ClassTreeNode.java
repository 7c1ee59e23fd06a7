package com.prinotor.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One segment of a class name in the class tree: a package or a class. Its text is the segment.
 */
public class ClassTreeNode extends DefaultMutableTreeNode
{

	private boolean packageNode;


	/** The hidden root. */
	public ClassTreeNode()
	{
		this("", true);
	}


	public ClassTreeNode(String name, boolean packageNode)
	{
		super(name, packageNode);
		this.packageNode = packageNode;
	}


	public boolean isPackage()
	{
		return packageNode;
	}


	public String getName()
	{
		return (String) getUserObject();
	}
}
