package com.install4j.gui.views.common;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree model of a bean tree; it is the view context of the tree's renderer.
 */
public class BeanTreeModel extends DefaultTreeModel implements ViewContext {
    public BeanTreeModel() {
        super(new DefaultMutableTreeNode());
    }
}
