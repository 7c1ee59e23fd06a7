package com.prinotor.ui.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Base of the tree renderers: a label showing the node's text, with the look and feel's colors.
 */
public class BaseTreeCellRenderer extends DefaultTreeCellRenderer
{
}
