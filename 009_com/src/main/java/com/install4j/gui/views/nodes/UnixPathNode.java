/*
 * Folder node carrying a Unix file mode string, "755" by default, that can rebuild its path below
 * the second tree level.
 */
package com.install4j.gui.views.nodes;

import java.io.File;

import javax.swing.tree.TreeNode;

import com.install4j.gui.views.tree.FolderNode;

public class UnixPathNode extends FolderNode {
    private String fileMode;

    public UnixPathNode(String name) {
        super(name);
        fileMode = "755";
    }

    /**
     * Casts each path element to FolderNode; e.g. names root, A, bin, lib yield bin and lib joined
     * by File.separatorChar, and nodes at depth 0 or 1 yield an empty string.
     */
    public String getRelativePath() {
        StringBuffer buffer = new StringBuffer();
        TreeNode[] path = getPath();
        // the first two path elements are not part of the relative path
        for (int i = 2; i < path.length; i++) {
            if (buffer.length() > 0) buffer.append(File.separatorChar);
            FolderNode fn = (FolderNode)path[i];
            buffer.append(fn.getName());
        }

        return buffer.toString();
    }

    public String getFileMode() {
        return fileMode;
    }

    public void setFileMode(String fileMode) {
        this.fileMode = fileMode;
    }
}
