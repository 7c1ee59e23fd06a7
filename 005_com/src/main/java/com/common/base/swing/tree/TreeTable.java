package com.common.base.swing.tree;

/**
 * The tree table of a tree view.
 */
public class TreeTable extends com.jidesoft.grid.TreeTable {
}
