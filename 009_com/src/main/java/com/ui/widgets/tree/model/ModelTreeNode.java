package com.ui.widgets.tree.model;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree node that knows its tree model and how it is shown: text, icons, check state and
 * whether it may be renamed.
 */
public abstract class ModelTreeNode extends DefaultMutableTreeNode {

    private DefaultTreeModel model;

    protected ModelTreeNode(DefaultTreeModel model, Object userObject) {
        super(userObject);
        this.model = model;
    }

    public DefaultTreeModel getModel() {
        return model;
    }

    public void setModel(DefaultTreeModel model) {
        this.model = model;
    }

    public String getDisplayName() {
        Object userObject = getUserObject();
        return userObject == null ? "" : userObject.toString();
    }

    public Icon getIcon() {
        return null;
    }

    public Icon getOpenIcon() {
        return getIcon();
    }

    public Icon getClosedIcon() {
        return getIcon();
    }

    public boolean isChecked() {
        return false;
    }

    public boolean isEditable() {
        return true;
    }

    /** Expands or collapses the node; updateTree also updates the tree's display. */
    public void setExpanded(boolean expanded, boolean updateTree) {
        if (updateTree && model != null) {
            model.nodeChanged(this);
        }
    }

    public String toString() {
        return getDisplayName();
    }
}
