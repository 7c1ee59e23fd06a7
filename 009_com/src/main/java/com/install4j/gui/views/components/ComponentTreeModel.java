/*
 * Mirrors the project's component list as a tree and writes the tree back into it. reload clears
 * the root and rebuilds it recursively from the bundle settings: folders become item nodes with
 * their children nested below them, and components become component item nodes. It then signals a
 * structure change and expands everything. discardChanges goes the other way, first replacing each
 * folder's children from the tree depth first, then storing the root's direct children as the
 * top-level list. nameFor and createNode supply default names and fresh nodes for entries added
 * through the panel.
 */
package com.install4j.gui.views.components;

import com.install4j.config.DistributionTree;
import com.install4j.config.beans.Component;
import com.install4j.beans.ComponentFolder;
import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.tree.model.ComponentItemNode;
import com.install4j.gui.views.tree.model.ItemNode;
import com.install4j.gui.views.tree.DefinitionTreePanel;
import com.install4j.gui.views.tree.EntryNode;
import com.install4j.gui.views.tree.EntryTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ComponentTreeModel extends EntryTreeModel {
    public ComponentTreeModel(DefinitionTreePanel parent) {
        super(parent);
    }

    @Override
    public void reload() {
        ((EntryNode)root).removeAllChildren();
        addNodes(getRegistry().getComponents(), (EntryNode)root);
        nodeStructureChanged(root);
        expandAll();
    }

    private void addNodes(List<Component> nodes, EntryNode parent) {
        for (Component node : nodes) {
            // Entries that are neither folders nor items get no node. Because discardChanges
            // rebuilds the lists from the tree, such entries are absent from what it writes back.
            if (node instanceof ComponentFolder) {
                ComponentFolder folder = (ComponentFolder) node;
                ItemNode childNode = new ItemNode(folder);
                parent.add(childNode);
                addNodes(folder.getChildren(), childNode);
            } else if (node instanceof ComponentItem) {
                parent.add(new ComponentItemNode((ComponentItem) node));
            }
        }
    }

    @Override
    public void discardChanges() {
        // Folder lists are replaced from the tree, so a node dragged into another folder ends up
        // in that folder's list. The root list built afterwards then holds only top-level entries.
        updateFolders((EntryNode)root);
        List<Component> components = collectChildren((EntryNode)root);
        getRegistry().setComponents(components);
    }

    private void updateFolders(EntryNode node) {
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            EntryNode child = (EntryNode) children.nextElement();
            if (child instanceof ItemNode) {
                ItemNode componentFolderNode = (ItemNode) child;
                List<Component> list = collectChildren(componentFolderNode);
                componentFolderNode.getFolder().setChildren(list);
                // Recursion comes after each folder's own list is set, so nested folders at any
                // depth are updated.
                updateFolders(componentFolderNode);
            }
        }
    }

    private List<Component> collectChildren(EntryNode node) {
        List<Component> list = new ArrayList<Component>();
        Enumeration childNodes = node.children();
        while (childNodes.hasMoreElements()) {
            EntryNode childNode = (EntryNode)childNodes.nextElement();
            if (childNode instanceof ItemNode) {
                // Only direct children are collected here. Deeper entries reach the model through
                // their folder's children list, which updateFolders sets.
                list.add(((ItemNode)childNode).getFolder());
            } else if (childNode instanceof ComponentItemNode) {
                list.add(((ComponentItemNode)childNode).getItem());
            }
        }
        return list;
    }

    @Override
    protected String nameFor(Object userObject) {
        // Anything that is not a ComponentItem, including null, is named as a folder.
        return userObject instanceof ComponentItem ? "New Installation Component" : "New Component Folder";
    }

    @Override
    protected EntryNode createNode(String name, Object userObject) {
        if (userObject instanceof ComponentItem) {
            ComponentItem component = (ComponentItem) userObject;
            component.setName(name);
            return new ComponentItemNode(component);
        } else {
            // The userObject is not used on this branch; a new folder is built for the current
            // project instead. The panel's refreshDefinitions passes a ComponentItem, so it takes
            // the first branch.
            ComponentFolder folder = new ComponentFolder(getPanel().getParentFrame().getProject());
            folder.setName(name);
            return new ItemNode(folder);
        }
    }

    private DistributionTree getRegistry() {
        return getPanel().getParentFrame().getProject().getBundleSettings();
    }
}
