/*
 * Adapts index-based selector operations to a CheckList, whose hidden root's children are the
 * rows: index i is the root's i-th CheckNode and each element is that node's Checkable. Rows are
 * read and changed through the tree's DefaultTreeModel so the tree redraws, and editing is stopped
 * before nodes change. Tree selection changes update the enabled state and then reach the
 * selectionChanged hook.
 */
package com.welneria.framework.gui.checktree;

import com.welneria.framework.gui.AbstractSelector;

import java.awt.Component;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class CheckListSelector extends AbstractSelector {
  /**
   * Created in setupControls; every method below dereferences it.
   */
  private CheckList checkList;

  public CheckListSelector(Component parent) {
    super(parent);
  }

  public void setSelectedObject(Object value) {
    // Matches by identity, not equals, so value must be the very Checkable held by a row; if no
    // row holds it, the selection is left unchanged.
    for (Enumeration iterator = getRootNode().children(); iterator.hasMoreElements();) {
      CheckNode checkNode = (CheckNode) iterator.nextElement();
      if (checkNode.getUserObject() == value) {
        TreePath path = new TreePath(checkNode.getPath());
        checkList.setSelectionPath(path);
        checkList.scrollPathToVisible(path);
        break;
      }      
    }
  }

  /**
   * Appends the list's Checkables, in row order, to the inherited elements list.
   */
  protected void fillElements() {
    Checkable[] checkables = checkList.getCheckables();
    for (int i = 0; i < checkables.length; i++) {
      Checkable checkable = checkables[i];
      elements.add(checkable);
    }
  }

  /**
   * Rebuilds all rows from elements; each entry must be a Checkable or the cast fails.
   */
  protected void initElements() {
    if (elements == null) {
      return;
    }
    
    Checkable[] checkables = new Checkable[elements.size()];
    for (int i = 0; i < elements.size(); i++) {
      checkables[i] = (Checkable) elements.get(i);
    }
    
    checkList.setCheckables(checkables);
  }

  protected JComponent getDisplayComponent() {
    return checkList;
  }

  /**
   * No lead index is kept for the tree, so -1 is reported and setLeadSelectionIndex does nothing.
   */
  protected int getLeadSelectionIndex() {
    return -1;
  }

  protected void setLeadSelectionIndex(int index) {
    // ignore
  }

  /**
   * The tree allows one selected row only, so the result is empty or holds one index, the node's
   * position under the root.
   */
  protected int[] getSelectedIndices() {
    TreePath selectionPath = checkList.getSelectionPath();
    if (selectionPath == null) {
      return new int[0];
    }
    CheckNode checkable = (CheckNode) selectionPath.getLastPathComponent();
    return new int[]{checkable.getParent().getIndex(checkable)};
  }

  protected void setSelectedIndex(int index, boolean MakeVisible) {
    CheckNode checkNode = (CheckNode) getRootNode().getChildAt(index);
    checkList.stopEditing();
    TreePath path = new TreePath(checkNode.getPath());
    checkList.setSelectionPath(path);
    // Like ListSelector, the node is always scrolled into view; the flag tells whether the
    // selection is replaced, and a tree path always replaces it.
    checkList.scrollPathToVisible(path);
  }

  protected int getListSize() {
    return checkList.getCheckables().length;
  }

  /**
   * Stops editing first so the editor is not left on a node that is no longer in the tree, then
   * returns the removed node's Checkable.
   */
  protected Object removeIndex(int index) {
    CheckNode checkNode = (CheckNode) getRootNode().getChildAt(index);
    checkList.stopEditing();
    getTreeModel().removeNodeFromParent(checkNode);
    return checkNode.getUserObject();
  }

  protected void insertElementAt(Object element, int index) {
    // The node gets this tree's model, so its later check toggles repaint this tree.
    CheckNode node = new CheckNode(getTreeModel(), (Checkable) element);
    checkList.stopEditing();
    getTreeModel().insertNodeInto(node, getRootNode(), index);
  }

  /**
   * Returns -1 when the point is not on a row.
   */
  protected int locationToIndex(Point p) {
    TreePath treePath = checkList.getPathForLocation(p.x, p.y);
    if (treePath == null) {
      return -1;
    }
    CheckNode checkNode = (CheckNode) treePath.getLastPathComponent();
    return checkNode.getParent().getIndex(checkNode);
  }

  protected CheckList getCheckList() {
    return checkList;
  }

  /////////////////////////////////////////////////////////////////
  // events for CheckList
  /////////////////////////////////////////////////////////////////
  protected void setupControls() {
    // Created before the inherited setup runs, since the overrides here use it.
    checkList = new CheckList();
    super.setupControls();
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();

    // Either lead path may be null, for example when the selection is cleared.
    checkList.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        checkEnabledStatus();
        selectionChanged(e.getNewLeadSelectionPath(), e.getOldLeadSelectionPath());
      }
    });
  }

  protected void selectionChanged(TreePath newPath, TreePath oldPath) {
    // override  me
  }

  /////////////////////////////////////
  // remaining utility method
  /////////////////////////////////////
  protected DefaultTreeModel getTreeModel() {
    return (DefaultTreeModel) checkList.getModel();
  }

  protected DefaultMutableTreeNode getRootNode() {
    return (DefaultMutableTreeNode) getTreeModel().getRoot();
  }
}
