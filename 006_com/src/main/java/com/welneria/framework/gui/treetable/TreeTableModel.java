/*
 * Extends TreeModel so each node gives a value per column; TreeTableModelAdapter maps visible rows
 * to nodes and turns these calls into JTable model calls.
 */
package com.welneria.framework.gui.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
	/**
	 * 列的个数
	 */
	public int getColumnCount();

	/**
	 * 获取列名
	 */
	public String getColumnName(int column);

	/**
	 * 获取列的类型
	 */
	public Class getColumnClass(int column);

	/**
	 * 指定节点的值
	 */
	public Object getValueAt(Object node, int column);

	/**
	 * 是否可编辑
	 */
	public boolean isCellEditable(Object node, int column);

	/**
	 * 设置指定节点的值
	 */
	public void setValueAt(Object aValue, Object node, int column);
}
