/*
 * Builds the component tree model from the project's file distribution and writes its structure
 * back. refresh clears the root and rebuilds it recursively: FolderNode becomes GroupNode and
 * ComponentNode becomes ComponentTreeNode. reset walks the tree, giving each folder its child
 * list, then stores the top-level list in the configuration. createNode and getBaseName supply
 * names and nodes for new entries.
 */
package com.install4j.gui.views.components;

import com.install4j.config.FileDistribution;
import com.install4j.components.ComponentNode;
import com.install4j.components.FolderNode;
import com.install4j.components.TreeNode2;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.EntryTreeModel;
import com.install4j.gui.views.definitiontree.EntryTreePanel;
import com.install4j.gui.views.tree.ComponentTreeNode;
import com.install4j.gui.views.tree.GroupNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ComponentTreeModel extends EntryTreeModel {

    public ComponentTreeModel(EntryTreePanel panel) {
        super(panel);
    }

    @Override
    public void refresh() {
        ((DefinitionTreeNode) root).removeAllChildren();
        // Any TreeNode2 that is neither a folder nor a component is skipped while building.
        List<TreeNode2> components = getConfiguration().getComponents();
        buildTree(components, (DefinitionTreeNode) root);
        // The structure-change event must follow the rebuild so views drop the old children. The
        // tree is then fully expanded.
        nodeStructureChanged(root);
        expandAll();
    }

    private void buildTree(List<TreeNode2> components, DefinitionTreeNode parent) {
        for (TreeNode2 b : components) {
            if (b instanceof FolderNode) {
                FolderNode a = (FolderNode) b;
                GroupNode child = new GroupNode(a);
                parent.add(child);
                buildTree(a.getChildren(), child);
            } else if (b instanceof ComponentNode) {
                parent.add(new ComponentTreeNode((ComponentNode) b));
            }
        }
    }

    // Writes the tree structure back into the configuration
    @Override
    public void reset() {
        // Folders are filled first, then the top-level list is stored. For example, root [Folder F
        // [A], B] yields F.children = [A] and components = [F, B].
        saveChildNodes((DefinitionTreeNode) root);
        List<TreeNode2> components = collectComponents((DefinitionTreeNode) root);
        getConfiguration().setComponents(components);
    }

    private void saveChildNodes(DefinitionTreeNode parent) {
        Enumeration children = parent.children();
        while (children.hasMoreElements()) {
            DefinitionTreeNode child = (DefinitionTreeNode) children.nextElement();
            if (child instanceof GroupNode) {
                GroupNode group = (GroupNode) child;
                List<TreeNode2> components = collectComponents(group);
                // Each folder's child list is replaced with the current tree order before
                // recursing into nested folders.
                group.getFolder().setChildren(components);
                saveChildNodes(group);
            }
        }
    }

    private List<TreeNode2> collectComponents(DefinitionTreeNode parent) {
        List<TreeNode2> result = new ArrayList<>();
        Enumeration children = parent.children();
        while (children.hasMoreElements()) {
            DefinitionTreeNode child = (DefinitionTreeNode) children.nextElement();
            if (child instanceof GroupNode) {
                result.add(((GroupNode) child).getFolder());
            } else if (child instanceof ComponentTreeNode) {
                result.add(((ComponentTreeNode) child).getItem());
            }
        }
        return result;
    }


    @Override
    protected String getBaseName(Object typeObject) {
        // Any type object other than a ComponentNode, including null, is named as a folder.
        if (typeObject instanceof ComponentNode) return "New Installation Component";
        else return "New Component Folder";
    }

    @Override
    protected DefinitionTreeNode createNode(String selectedName, Object typeObject) {
        if (typeObject instanceof ComponentNode) {
            // The given ComponentNode itself is renamed and wrapped, not copied. Folders are
            // instead created new for the current project.
            ComponentNode c = (ComponentNode) typeObject;
            c.setName(selectedName);
            return new ComponentTreeNode(c);
        } else {
            FolderNode a = new FolderNode(getPanel().getFrame().getProject());
            a.setName(selectedName);
            return new GroupNode(a);
        }
    }

    private FileDistribution getConfiguration() {
        return getPanel().getFrame().getProject().getResourceList();
    }
}
