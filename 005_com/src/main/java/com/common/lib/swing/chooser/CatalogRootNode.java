package com.common.lib.swing.chooser;

/**
 * The root category of a catalog; it is not shown.
 */
public class CatalogRootNode extends CatalogCategoryNode {

    public CatalogRootNode() {
        super("");
    }
}
