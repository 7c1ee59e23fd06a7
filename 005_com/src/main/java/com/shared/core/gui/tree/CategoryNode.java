package com.shared.core.gui.tree;

/**
 * A node that groups the items of one category under the category's name.
 */
public class CategoryNode extends TreeNode {

    public CategoryNode(String name) {
        super(name);
    }

    public String getName() {
        return (String) getUserObject();
    }
}
