/*
 * Tree model rooted at an unnamed FolderNode; subclasses load, reload and discard content and
 * choose names and node types for new children. addChild builds a name unique among siblings,
 * appends the node, fires the insertion event and expands the parent through the owning panel's
 * tree. removeNode and notifyInserted pair each structural change with its model event so that
 * tree stays in sync.
 */
package com.install4j.gui.views.tree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class EntryTreeModel extends DefaultTreeModel {
    private DefinitionTreePanel panel;

    public EntryTreeModel(DefinitionTreePanel panel) {
        super(new FolderNode(""));
        this.panel = panel;
    }

    public abstract void reload();

    public abstract void discardChanges();

    protected abstract String nameFor(Object userObject);

    protected abstract EntryNode createNode(String nodeString, Object userObject);

    /**
     * Tries names until no sibling's toString matches. A name ending in a brace gets the counter
     * before the brace, so "{name}" gives "{name}", "{name2}", "{name3}"; any other name gets a
     * bracketed suffix, so "Folder" gives "Folder", "Folder (2)", "Folder (3)". nameFor is called
     * again on each attempt.
     */
    public TreePath addChild(FolderNode parent, Object userObject) {
        int index = 0;
        String nodeString;
        // append a counter until the name is unique among the siblings
        do {
            index++;
            String newName = nameFor(userObject);
            if (newName.endsWith("}")) { // the counter goes before the closing brace
                String suffix = "";
                if (index > 1) {
                    suffix = String.valueOf(index);
                }
                nodeString = newName.substring(0, newName.length() - 1) + suffix + "}";
            } else {
                String suffix = "";
                if (index > 1) {
                    suffix = " (" + index + ")";
                }
                nodeString = newName + suffix;
            }
        } while (hasChildNamed(parent, nodeString));

        EntryNode newNode = createNode(nodeString, userObject);
        parent.add(newNode);
        // parent.add appends, so the new node is the last child that notifyInserted reports.
        notifyInserted(parent);
        return new TreePath(newNode.getPath());
    }

    protected DefinitionTreePanel getPanel() {
        return panel;
    }

    @Override
    public Object getRoot() {
        return super.getRoot();
    }

    protected void refreshAllNodes() {
        Enumeration en = ((DefaultMutableTreeNode)root).depthFirstEnumeration();
        while (en.hasMoreElements()) {
            nodeChanged((TreeNode)en.nextElement());
        }
    }

    /**
     * The argument is the parent: its last child is reported as inserted and the parent is then
     * expanded.
     */
    protected void notifyInserted(EntryNode child) {
        nodesWereInserted(child, new int[]{child.getChildCount() - 1});
        panel.getTree().expandPath(new TreePath(child.getPath()));
    }

    protected void expandAll() {
        JTree tree = getPanel().getTree();
        Enumeration en = ((EntryNode)root).depthFirstEnumeration();
        while (en.hasMoreElements()) {
            EntryNode node = (EntryNode)en.nextElement();
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    private boolean hasChildNamed(FolderNode parent, String nodeString) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).toString().equals(nodeString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The index is read before removal because the removal event must name the old position.
     */
    public void removeNode(EntryNode node) {
        EntryNode parent = (EntryNode)node.getParent();
        int index = parent.indexOfChild(node);
        parent.remove(node);
        nodesWereRemoved(parent, new int[]{index}, new Object[]{node});
    }
}
