package com.install4j.gui.views.files.results;

import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.filetree.FileTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.gui.views.tree.FolderNode;
import com.ui.widgets.tree.model.EditableTree;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A read-only tree of all files that the distribution tree of the project installs, with a label
 * above it. The files are collected again on each refresh.
 */
public class ResultsTree extends JPanel {
    private final DistributionView view;
    private final TreeChangeListener listener;
    private final boolean showLauncherFiles;
    private final EditableTree tree = new EditableTree();
    private FileTreeModel treeModel;

    public ResultsTree(DistributionView view, TreeChangeListener listener, String label, boolean showLauncherFiles) {
        super(new BorderLayout(0, 5));
        this.view = view;
        this.listener = listener;
        this.showLauncherFiles = showLauncherFiles;
        tree.setEditable(false);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        add(new JLabel(label), BorderLayout.NORTH);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public EditableTree getTree() {
        return tree;
    }

    public void refreshTree() {
        if (treeModel == null) {
            treeModel = new FileTreeModel(view.getMainFrame(), listener, false, false);
            tree.setModel(treeModel);
            treeModel.setTree(tree);
        }
        FolderNode root = (FolderNode)view.getFilesTree().getTreeModel().getRoot();
        treeModel.reload(null, root, showLauncherFiles, false);
    }
}
