package com.ui.swing.widgets.controls;

import javax.swing.tree.TreeModel;

import com.ui.widgets.tree.model.EditableTree;

/**
 * Tree of files and directories; its nodes are not renamed in place.
 */
public class FileTree extends EditableTree {

    public FileTree(TreeModel model) {
        super(model);
        setEditable(false);
        setRootVisible(false);
        setShowsRootHandles(true);
    }
}
