package com.install4j.gui.views.definitiontree;

/**
 * Indicates the target position.
 */
public enum DropType {
    /**
     * The dragged object will be dropped above the target node.
     */
    DROP_TYPE_ABOVE,

    /**
     * The dragged object will be dropped below the target node.
     */
    DROP_TYPE_BELOW,

    /**
     * The dragged object will be dropped into the target node.
     */
    DROP_TYPE_INSIDE
}
