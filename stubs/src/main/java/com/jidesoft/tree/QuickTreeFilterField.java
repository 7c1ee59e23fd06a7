// Stand-in for the JIDE commercial QuickTreeFilterField: a QuickFilterField whose display tree model hides the nodes that neither match nor lead to a match.
package com.jidesoft.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.jidesoft.grid.QuickFilterField;

public class QuickTreeFilterField extends QuickFilterField {

    private final TreeModel treeModel;
    private final DisplayTreeModel displayModel = new DisplayTreeModel();

    public QuickTreeFilterField(TreeModel treeModel) {
        this.treeModel = treeModel;
        treeModel.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                displayModel.fireChanged();
            }

            public void treeNodesInserted(TreeModelEvent e) {
                displayModel.fireChanged();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                displayModel.fireChanged();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                displayModel.fireChanged();
            }
        });
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public TreeModel getDisplayTreeModel() {
        return displayModel;
    }

    protected void applyFilter(String text) {
        displayModel.fireChanged();
    }

    /** True where the node or one of its descendants matches the filter text. */
    private boolean shown(Object node) {
        if (matches(node, getSearchingText())) {
            return true;
        }
        for (int i = 0; i < treeModel.getChildCount(node); i++) {
            if (shown(treeModel.getChild(node, i))) {
                return true;
            }
        }
        return false;
    }

    private class DisplayTreeModel implements TreeModel {

        private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

        void fireChanged() {
            TreeModelEvent event = new TreeModelEvent(this, new Object[] {getRoot()});
            for (TreeModelListener listener : new ArrayList<TreeModelListener>(listeners)) {
                listener.treeStructureChanged(event);
            }
        }

        private List<Object> shownChildren(Object parent) {
            List<Object> children = new ArrayList<Object>();
            boolean all = matches(parent, getSearchingText()) && parent != getRoot();
            for (int i = 0; i < treeModel.getChildCount(parent); i++) {
                Object child = treeModel.getChild(parent, i);
                if (all || shown(child)) {
                    children.add(child);
                }
            }
            return children;
        }

        public Object getRoot() {
            return treeModel.getRoot();
        }

        public Object getChild(Object parent, int index) {
            return shownChildren(parent).get(index);
        }

        public int getChildCount(Object parent) {
            return shownChildren(parent).size();
        }

        public boolean isLeaf(Object node) {
            return treeModel.isLeaf(node);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
            treeModel.valueForPathChanged(path, newValue);
        }

        public int getIndexOfChild(Object parent, Object child) {
            return shownChildren(parent).indexOf(child);
        }

        public void addTreeModelListener(TreeModelListener listener) {
            listeners.add(listener);
        }

        public void removeTreeModelListener(TreeModelListener listener) {
            listeners.remove(listener);
        }
    }
}
