package com.common.lib.swing.chooser;

import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of a catalog: categories and their entries under a CatalogRootNode.
 */
public class CatalogModel extends DefaultTreeModel {

    public CatalogModel() {
        super(new CatalogRootNode(), true);
    }

    /**
     * The category of a path of names, created where missing. The last name is the entry's own
     * name, not a category: for "Dialogs/Login" that is the category "Dialogs", for "Login" the
     * root.
     */
    protected CatalogCategoryNode findOrCreateCategory(String[] path) {
        CatalogCategoryNode category = (CatalogCategoryNode) root;
        for (int i = 0; i < path.length - 1; i++) {
            CatalogCategoryNode child = category.getCategory(path[i]);
            if (child == null) {
                child = new CatalogCategoryNode(path[i]);
                category.add(child);
            }
            category = child;
        }
        return category;
    }
}
