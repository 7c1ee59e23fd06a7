package com.common.swing.components.tree;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * A node of a tree whose entries the user selects with check boxes. By default a node is selected
 * when all its children are, and partially selected when some are; setSelected passes the state
 * down to the children when recursive.
 */
public abstract class SelectableTreeNode extends DefaultMutableTreeNode {
    public static final Icon FILE_ICON = UIManager.getIcon("Tree.leafIcon");

    private final TreeModel model;
    private boolean selected;

    protected SelectableTreeNode(TreeModel model, Object userObject) {
        super(userObject);
        this.model = model;
    }

    public TreeModel getModel() {
        return model;
    }

    public TreeModel getTreeModel() {
        return model;
    }

    public String getText() {
        return getUserObject() == null ? "" : getUserObject().toString();
    }

    public String getLabel() {
        return getText();
    }

    public String getDisplayName() {
        return getLabel();
    }

    public Icon getIcon() {
        return isLeaf() ? getLeafIcon() : getClosedIcon();
    }

    public Icon getLeafIcon() {
        return UIManager.getIcon("Tree.leafIcon");
    }

    public Icon getOpenIcon() {
        return UIManager.getIcon("Tree.openIcon");
    }

    public Icon getClosedIcon() {
        return UIManager.getIcon("Tree.closedIcon");
    }

    public boolean isBranch() {
        return !isLeaf();
    }

    public boolean isExpandable() {
        return isBranch();
    }

    public boolean isSelected() {
        if (getChildCount() == 0) {
            return selected;
        }
        for (Enumeration<?> e = children(); e.hasMoreElements(); ) {
            Object child = e.nextElement();
            if (child instanceof SelectableTreeNode && !((SelectableTreeNode)child).isSelected()) {
                return false;
            }
        }
        return true;
    }

    public boolean isChecked() {
        return isSelected();
    }

    public boolean isPartiallySelected() {
        if (isSelected()) {
            return false;
        }
        for (Enumeration<?> e = children(); e.hasMoreElements(); ) {
            Object child = e.nextElement();
            if (child instanceof SelectableTreeNode) {
                SelectableTreeNode node = (SelectableTreeNode)child;
                if (node.isSelected() || node.isPartiallySelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setSelected(boolean selected, boolean recursive) {
        this.selected = selected;
        if (recursive) {
            for (Enumeration<?> e = children(); e.hasMoreElements(); ) {
                Object child = e.nextElement();
                if (child instanceof SelectableTreeNode) {
                    ((SelectableTreeNode)child).setSelected(selected, true);
                }
            }
        }
        if (model instanceof DefaultTreeModel) {
            ((DefaultTreeModel)model).nodeChanged(this);
        }
    }
}
