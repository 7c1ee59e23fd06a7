package com.uikit.swing.entries;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

import com.ui.widgets.label.Labeled;

/**
 * Class path entry for a directory, given as a node of a file tree: the class files below the
 * node make up its classes. The directory is the one the node stands for on disk.
 */
public class DirectoryEntry implements Entry {

    private TreeNode node;
    private File directory;

    public TreeNode getNode() {
        return node;
    }

    public void setNode(TreeNode node) {
        this.node = node;
    }

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }

    public void collectClassNames(List<String> classNames) {
        if (node != null) {
            collect(node, "", classNames);
        }
    }

    private static void collect(TreeNode parent, String prefix, List<String> classNames) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            String name = nameOf(child);
            if (child.isLeaf() && name.endsWith(".class")) {
                if (name.indexOf('$') < 0) {
                    classNames.add(prefix + name.substring(0, name.length() - 6));
                }
            } else if (!child.isLeaf()) {
                collect(child, prefix + name + ".", classNames);
            }
        }
    }

    /** The path's names from the top, e.g. "lib/ext/a.jar" gives lib, ext, a.jar. */
    public static List<String> splitPath(File file) {
        List<String> result = new ArrayList<String>();
        for (File f = file; f != null; f = f.getParentFile()) {
            String name = f.getName();
            if (name.length() > 0 && !name.equals(".")) {
                result.add(0, name);
            }
        }
        return result;
    }

    /** The child of the node with this name; null when there is none. */
    public static TreeNode findChild(TreeNode parent, String name) {
        if (parent == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            if (name.equals(nameOf(child))) {
                return child;
            }
        }
        return null;
    }

    private static String nameOf(TreeNode node) {
        return node instanceof Labeled ? ((Labeled) node).getDisplayName() : String.valueOf(node);
    }

    public String toString() {
        return directory == null ? String.valueOf(node) : directory.getPath();
    }
}
