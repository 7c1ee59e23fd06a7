package com.install4j.gui.views.definitiontree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model for displaying hierarchical definitions.
 */
public abstract class EntryTreeModel extends DefaultTreeModel {
    /**
     * Set once in the constructor; fireNodeInserted reaches the JTree through it to expand new
     * entries.
     */
    private EntryTreePanel panel;

    public EntryTreeModel(EntryTreePanel panel) {
        super(new NamedNode(""));
        this.panel = panel;
    }

    public abstract void refresh();

    public abstract void reset();

    protected abstract String getBaseName(Object content);

    /**
     * Called by addNode with a name already made unique among the parent's children.
     */
    protected abstract DefinitionTreeNode createNode(String name, Object content);

    /**
     * Adds an entry whose name is unique among the children of the parent.
     *
     * @param content the content of the entry
     * @return the tree path under which the entry can be found
     */
    public TreePath addNode(NamedNode parent, Object content) {
        // Tries the base name first, then numbered variants until no sibling matches: "Entry" →
        // "Entry (2)"; a name ending in "}" takes the counter inside the brace, "{n}" → "{n2}".
        int count = 0;
        String name;
        do {
            count++;
            String entryName = getBaseName(content);
            if (entryName.endsWith("}")) {
                String countStr = count > 1 ? String.valueOf(count) : "";
                name = entryName.substring(0, entryName.length() - 1) + countStr + "}";
            } else {
                String countStr = count > 1 ? (" (" + count + ")") : "";
                name = entryName + countStr;
            }
        } while (hasChildNamed(parent, name));

        // The base name is fetched anew on every pass, so getBaseName should return the same value
        // each time.
        DefinitionTreeNode node = createNode(name, content);
        parent.add(node);
        fireNodeInserted(parent);
        return new TreePath(node.getPath());
    }

    /**
     * A name typed in the tree is set on its node here, after the panel has checked it (and marked
     * the project modified), so the renamed tree is written back here.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        super.valueForPathChanged(path, newValue);
        reset();
    }

    protected EntryTreePanel getPanel() {
        return panel;
    }

    @Override
    public Object getRoot() {
        return super.getRoot();
    }

    protected void updateAllNodes() {
        Enumeration nodes = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = (TreeNode) nodes.nextElement();
            nodeChanged(node);
        }
    }

    /**
     * Reports only the last child as inserted, so it is valid only right after a node was
     * appended; it then expands the parent so the new child shows.
     */
    protected void fireNodeInserted(DefinitionTreeNode node) {
        int index = node.getChildCount() - 1;
        nodesWereInserted(node, new int[]{index});
        panel.getTree().expandPath(new TreePath(node.getPath()));
    }

    protected void expandAll() {
        JTree tree = getPanel().getTree();
        Enumeration nodes = ((DefinitionTreeNode) root).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefinitionTreeNode node = (DefinitionTreeNode) nodes.nextElement();
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Compares the toString() of each child with the name, matching what the tree displays.
     */
    private boolean hasChildNamed(NamedNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).toString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void removeNode(DefinitionTreeNode node) {
        DefinitionTreeNode parent = (DefinitionTreeNode) node.getParent();
        // The index has to be read before removal; the event reports the former position.
        int idx = parent.indexOfChild(node);
        parent.remove(node);
        nodesWereRemoved(parent, new int[]{idx}, new Object[]{node});
    }
}
