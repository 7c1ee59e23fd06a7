package com.ui.swing.widgets;

/**
 * Context menu of a list or tree.
 */
public class ContextMenu extends CustomPopupMenu {
}
