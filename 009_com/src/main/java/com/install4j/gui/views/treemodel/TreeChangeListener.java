package com.install4j.gui.views.treemodel;

/**
 * Single-method callback interface; ExpandableTreeModel stores one and returns it from
 * getListener.
 */
public interface TreeChangeListener {
    public void onTreeChanged();
}
