package com.common.base.swing.checklist;

import com.welneria.framework.gui.checktree.CheckList;

/**
 * A list of items with a check box each, edited in place.
 */
public class ListEditor extends CheckList {
}
