/*
 * Base Swing tree node for the file-view trees, adding a child-index lookup and a comparison that
 * treats every node as equal.
 */
package com.install4j.gui.views.common.filenodes;

import javax.swing.tree.DefaultMutableTreeNode;

public class FilesTreeNode extends DefaultMutableTreeNode implements Comparable {

    public FilesTreeNode(Object userObject) {
        super(userObject);
    }

    public int getChildIndex(FilesTreeNode child) {
        if (children == null) {
            return -1;
        }
        return children.indexOf(child);
    }

    public int compareTo(Object o) {
        return 0;
    }
}
