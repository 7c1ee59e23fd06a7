package com.install4j.gui.views.files.tree;

import com.install4j.config.ProjectConfig;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.files.choosers.ProjectDirectoryChooser;
import com.install4j.gui.views.files.choosers.ProjectFileChooser;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of the files step: one node for each distribution root of the project, with the files
 * and directories below it.
 */
public class FileTree extends JTree {
    private final MainFrame context;

    public FileTree(MainFrame context) {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Distribution")));
        this.context = context;
        setRootVisible(true);
    }

    /**
     * Rebuilds the tree from the project's distribution roots.
     */
    public void refresh() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Distribution");
        ProjectConfig project = context == null ? null : context.getProject();
        if (project != null && project.getDistributionRoots() != null) {
            for (File dir : project.getDistributionRoots()) {
                root.add(createNode(dir));
            }
        }
        ((DefaultTreeModel) getModel()).setRoot(root);
    }

    public ProjectFileChooser createFileChooser(boolean closeWithParent, String actionDescription) {
        return new ProjectFileChooser(closeWithParent, actionDescription, getStartDirectory());
    }

    public ProjectDirectoryChooser createDirectoryChooser(boolean closeWithParent, String actionDescription) {
        return new ProjectDirectoryChooser(closeWithParent, actionDescription, getStartDirectory());
    }

    private File getStartDirectory() {
        ProjectConfig project = context == null ? null : context.getProject();
        return project == null ? null : project.getBaseDirectory();
    }

    private static DefaultMutableTreeNode createNode(File file) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(file.getName().length() == 0 ? file.getPath() : file.getName());
        File[] children = file.listFiles();
        if (children != null) {
            List<File> sorted = Arrays.asList(children);
            sorted.sort(null);
            for (File child : sorted) {
                node.add(createNode(child));
            }
        }
        return node;
    }
}
