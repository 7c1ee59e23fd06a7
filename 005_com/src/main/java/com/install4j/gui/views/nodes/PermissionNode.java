/*
 * Named definition node for a folder with a permission string, "755" unless set, that can report
 * its relative path from the names of its ancestors.
 */
package com.install4j.gui.views.nodes;

import com.install4j.gui.views.definitiontree.NamedNode;

import java.io.File;

import javax.swing.tree.TreeNode;

public class PermissionNode extends NamedNode {

    private String permissions = "755";

    public PermissionNode(String name) {
        super(name);
    }

    public String getRelativePath() {
        // Example: a path of root, a, b, lib, sub gives "lib" + separator + "sub"; a node with
        // three or fewer path elements gives "".
        StringBuffer buffer = new StringBuffer();
        TreeNode[] path = getPath();
        // the first three path elements are not part of the relative path
        for (int i = 3; i < path.length; i++) {
            if (buffer.length() > 0) buffer.append(File.separatorChar);
            buffer.append(((NamedNode) path[i]).getName());
        }
        return buffer.toString();
    }
    
    public String getPermissions() {
        return permissions;
    }
    
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }
}
