/*
 * Callback that ExpandableNode.setSelected fires after a selection change on an expandable model.
 */
package com.install4j.gui.views.treemodel;

public interface TreeChangeListener {
    public void onChange();
}
