/*
 * Tree node that holds a Checkable as its user object and forwards the row queries to it. Toggling
 * goes through setSelected, which also asks the model to repaint the node and, when recursive,
 * repeats down the subtree.
 */
package com.welneria.framework.gui.checktree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

//
// A tree node for rendering nodes with a check box
//
public class CheckNode extends DefaultMutableTreeNode implements Checkable, Comparable {
  /**
   * May be null; then toggles are not reported to any model.
   */
  private DefaultTreeModel model;
  private Checkable checkable;

  public CheckNode(DefaultTreeModel model, Checkable checkable) {
    super(checkable);
    this.model = model;
    this.checkable = checkable;
  }

  public DefaultTreeModel getModel() {
    return model;
  }

  public boolean isSelected() {
    return checkable.isSelected();
  }

  public void setSelected(boolean selected, boolean selectionRecursive) {
    // An unchangeable node returns at once, so its children are not visited even for a recursive
    // toggle.
    if (!isChangeable()) {
      return;
    }

    if (checkable != null) {
      checkable.setSelected(selected, selectionRecursive);
    }

    // Tell the model to trigger the tree to update itself
    if (model != null) {
      model.nodeChanged(this);
    }

    if (selectionRecursive) {
      if (children != null) {
        for (int i = 0; i < children.size(); i++) {
          // Children must all be CheckNodes; any other node type fails this cast.
          CheckNode node = (CheckNode) children.get(i);
          node.setSelected(selected, selectionRecursive);
        }
      }
    }
  }

  public Icon getOpenIcon() {
    return checkable.getOpenIcon();
  }

  public Icon getClosedIcon() {
    return checkable.getClosedIcon();
  }

  public Icon getLeafIcon() {
    return checkable.getLeafIcon();
  }

  public String getText() {
    return checkable.getText();
  }

  public boolean isBold() {
    return checkable.isBold();
  }

  public boolean isChangeable() {
    return checkable == null ? true : checkable.isChangeable();
  }

  /**
   * Orders nodes by display text; o must be a CheckNode.
   */
  public int compareTo(Object o) {
    return getText().compareTo(((CheckNode) o).getText());
  }

  public String toString() {
    return getText();
  }
}
