/*
 * Named folder node in a mount-point tree that also keeps a mode string and builds its relative
 * path from the names along its tree path. Equality and ordering both use the name alone.
 */
package com.install4j.gui.views.common.filenodes;

import java.io.File;

import javax.swing.tree.TreeNode;

public class MountPointTreeNode extends FilesTreeNode {

    private String mode = "755";

    public MountPointTreeNode(String name) {
        super(name);
    }

    public String getName() {
        return (String) super.getUserObject();
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Skips the root and joins the remaining folder names with the platform separator, e.g. root,
     * bin, lib gives bin/lib on Unix; each node on the path must be a MountPointTreeNode.
     */
    public String getPathName() {
        StringBuffer ret = new StringBuffer();
        TreeNode[] path = this.getPath();
        for (int i = 1; i < path.length; i++) {
            if (ret.length() > 0) {
                ret.append(File.separatorChar);
            }
            MountPointTreeNode folder = (MountPointTreeNode) path[i];
            ret.append(folder.getName());
        }
        return ret.toString();
    }

    public int compareTo(Object o) {
        if (o instanceof MountPointTreeNode) {
            MountPointTreeNode mp = (MountPointTreeNode) o;
            return mp.getName().compareTo(getName());
        }
        return 0;
    }

    public boolean equals(Object obj) {
        return obj instanceof MountPointTreeNode && ((MountPointTreeNode) obj).getName().equals(getName());
    }
}
