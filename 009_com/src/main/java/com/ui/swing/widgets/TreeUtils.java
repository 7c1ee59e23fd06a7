package com.ui.swing.widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Helpers for trees.
 */
public class TreeUtils {

    private TreeUtils() {
    }

    /** The selected paths, empty when nothing is selected. */
    public static List<TreePath> selectionPaths(JTree tree) {
        TreePath[] paths = tree.getSelectionPaths();
        return paths == null ? new ArrayList<TreePath>() : new ArrayList<TreePath>(Arrays.asList(paths));
    }
}
