package com.common.lib.swing.chooser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A category of a catalog: holds entries (CatalogNode) and sub categories.
 */
public class CatalogCategoryNode extends DefaultMutableTreeNode {

    public CatalogCategoryNode(String name) {
        super(name, true);
    }

    public String getName() {
        return (String) getUserObject();
    }

    /**
     * The sub category of the name; null if there is none.
     */
    public CatalogCategoryNode getCategory(String name) {
        for (int i = 0; i < getChildCount(); i++) {
            Object child = getChildAt(i);
            if (child instanceof CatalogCategoryNode && ((CatalogCategoryNode) child).getName().equals(name)) {
                return (CatalogCategoryNode) child;
            }
        }
        return null;
    }
}
