/*
 * Where a dragged entry would land relative to a tree node: above it, below it, or inside it.
 */
package com.install4j.gui.views.tree;

public enum DropType {
    DROP_TYPE_ABOVE,
    DROP_TYPE_BELOW,
    DROP_TYPE_INSIDE
}
