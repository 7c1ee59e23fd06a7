package com.common.lib.swing.chooser;

public class CatalogCategoryNode {
}
