package com.install4j.gui.views.tree;

/**
 * Base for nodes labelled by NodeCellRenderer.getNodeLabel instead of the folder label.
 */
public abstract class TextNode extends EntryNode {
    protected TextNode(String userObject) {
        super(userObject);
    }
}
