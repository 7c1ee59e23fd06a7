/*
 * Shows installation components as a tree with one checkable node per component, built from a
 * component list and a list of chosen ids. populate clears the root and adds an
 * InstallableTreeNode for each component, recursing into ComponentFolder children. It then signals
 * a structure change and expands every node through getTree(). getSelectedIds walks the same shape
 * back and returns the ids of checked nodes in depth-first order, folder ids included.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.beans.ComponentFolder;
import com.install4j.config.beans.Component;
import com.install4j.gui.views.treemodel.ExpandableTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ComponentTree extends ExpandableTreeModel {
    public ComponentTree(TreeChangeListener treeChangeListener) {
        super(new DefaultMutableTreeNode(), treeChangeListener);
    }

    public void populate(List<Component> components, List<String> selectedComponentIds) {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)root;
        // Clearing first makes each populate call replace the tree rather than append to it.
        rootNode.removeAllChildren();
        addNodes(rootNode, components, selectedComponentIds);
        // One structure-changed event on the root tells the view to rebuild after the wholesale
        // replacement.
        nodeStructureChanged(rootNode);
        expandAll();
    }

    private void expandAll() {
        // Each node's full path is expanded, so every folder ends up open regardless of
        // enumeration order.
        Enumeration enumeration = ((DefaultMutableTreeNode)root).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            getTree().expandPath(new TreePath(node.getPath()));
        }
    }

    private void addNodes(DefaultMutableTreeNode parentNode, List<Component> components, List<String> selectedComponentIds) {
        for (Component component : components) {
            // A node starts checked when its component id appears in selectedComponentIds; ids
            // with no matching component are simply ignored.
            InstallableTreeNode childNode = new InstallableTreeNode(this, component, selectedComponentIds.contains(component.getId()));
            parentNode.add(childNode);
            if (component instanceof ComponentFolder) {
                addNodes(childNode, ((ComponentFolder)component).getChildren(), selectedComponentIds);
            }
        }
    }

    public List<String> getSelectedIds() {
        ArrayList<String> result = new ArrayList<String>();
        collectSelectedIds(result, (DefaultMutableTreeNode)root);
        return result;
    }

    private void collectSelectedIds(ArrayList<String> result, DefaultMutableTreeNode folderNode) {
        Enumeration enumeration = folderNode.children();
        while (enumeration.hasMoreElements()) {
            // The cast relies on addNodes having added only InstallableTreeNode children.
            InstallableTreeNode installableTreeNode = (InstallableTreeNode)enumeration.nextElement();
            Component component = installableTreeNode.getItem();
            // A checked folder contributes its own id, and the recursion below still adds any
            // checked descendants, e.g. folder F plus child C both checked gives [F, C].
            if (installableTreeNode.isChecked()) {
                result.add(component.getId());
            }
            if (component instanceof ComponentFolder) {
                collectSelectedIds(result, installableTreeNode);
            }
        }
    }
}
