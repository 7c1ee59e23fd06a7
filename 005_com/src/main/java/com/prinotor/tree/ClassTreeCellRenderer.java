/*
 * Renders class tree cells by letting the base renderer set up the label first and then replacing
 * the icon. Package nodes get the package icon and all other nodes get the class icon. Both icons
 * come from the setters, so an icon that was never set renders as null.
 */
package com.prinotor.tree;

import com.prinotor.ui.tree.BaseTreeCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;

public class ClassTreeCellRenderer extends BaseTreeCellRenderer
{

	private Icon packageIcon;
	private Icon classIcon;


	public void setPackageIcon(Icon packageIcon)
	{
		this.packageIcon = packageIcon;
	}


	public void setClassIcon(Icon classIcon)
	{
		this.classIcon = classIcon;
	}


	/**
	 * Configures the renderer based on the passed in components.
	 *
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
	 * 	java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Every tree value must be a ClassTreeNode; any other node type throws a
		// ClassCastException here.
		ClassTreeNode node = (ClassTreeNode) value;
		if (node.isPackage())
		{
			setIcon(packageIcon);
		} else
		{
			setIcon(classIcon);
		}

		return this;
	}

}
