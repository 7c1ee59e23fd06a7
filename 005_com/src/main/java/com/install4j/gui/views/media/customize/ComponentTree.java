/*
 * Builds the tree of installation components used to pick which ones a media file leaves out, and
 * reads the choice back as a list of ids. rebuild empties the hidden root and adds one
 * ExcludedTreeNode per component, nesting folder contents beneath. It then signals a structure
 * change and expands the tree through the JTree attached with setTree. getSelectedIds walks the
 * same nodes and returns the ids of the checked ones.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.components.FolderNode;
import com.install4j.components.TreeNode2;
import com.install4j.gui.views.treemodel.ConfigTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ComponentTree extends ConfigTreeModel {
    public ComponentTree(TreeChangeListener changeListener) {
        super(new DefaultMutableTreeNode(), changeListener);
    }

    public void rebuild(List<TreeNode2> components, List<String> selectedIds) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)root;
        node.removeAllChildren();
        addNodes(node, components, selectedIds);
        // The structure event must come before expandAll, or the view would still hold the old
        // rows when paths into the new nodes are expanded.
        nodeStructureChanged(node);
        expandAll();
    }

    private void expandAll() {
        // Every node, the root included, is visited; expandPath has no effect on leaf paths, so in
        // practice this opens every folder.
        Enumeration enumeration = ((DefaultMutableTreeNode)root).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            getTree().expandPath(new TreePath(node.getPath()));
        }
    }

    private void addNodes(DefaultMutableTreeNode parent, List<TreeNode2> components, List<String> selectedIds) {
        for (TreeNode2 component : components) {
            // Each node's initial flag is whether its component id is in selectedIds; duplicate
            // ids in that list change nothing.
            ExcludedTreeNode node = new ExcludedTreeNode(this, component, selectedIds.contains(component.getId()));
            parent.add(node);
            if (component instanceof FolderNode) {
                addNodes(node, ((FolderNode)component).getChildren(), selectedIds);
            }
        }
    }

    public List<String> getSelectedIds() {
        ArrayList<String> result = new ArrayList<String>();
        collectSelectedIds(result, (DefaultMutableTreeNode)root);
        return result;
    }

    private void collectSelectedIds(ArrayList<String> result, DefaultMutableTreeNode node) {
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            // The cast holds because addNodes puts only ExcludedTreeNode instances below the root;
            // ids come out parent first, then its descendants.
            ExcludedTreeNode current = (ExcludedTreeNode)enumeration.nextElement();
            TreeNode2 component = current.getEntry();
            if (current.isChecked()) {
                result.add(component.getId());
            }
            if (component instanceof FolderNode) {
                collectSelectedIds(result, current);
            }
        }
    }
}
