package com.welneria.framework.gui.checktree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A simple wrapper class for the CheckTree. Provides methods to manage the list contents. Note: This is a very simple wrapper and does not provide all of the api provided
 * by JTree.
 */
public class CheckList extends CheckTree {
  /**
   * Reset by setList and set by every check-box toggle, even a toggle that leaves the value
   * unchanged.
   */
  private boolean modified = false;
  /**
   * A HashSet, so a listener added twice is held once, and the order of notification is not
   * defined.
   */
  private Set wrapperListeners = new HashSet();

  public CheckList() {
    // The root is a hidden placeholder; each list entry is one direct child of it.
    super(new DefaultTreeModel(new DefaultMutableTreeNode()));

    // hide the root
    setShowsRootHandles(false);
    setRootVisible(false);
  }

  public void addWrapperChangeListener(ChangeListener listener) {
    wrapperListeners.add(listener);
  }

  public void removeWrapperChangeListener(ChangeListener listener) {
    wrapperListeners.remove(listener);
  }

  public boolean isModified() {
    return modified;
  }

  public void setList(java.util.List objects, java.util.List selectedObjects) {
    setList(objects, null, selectedObjects);
  }

  /**
   * Sets the list to display
   * @param objects The objects to display
   * @param icons The icon images to display for each object. Must have the same size as objects
   * @param selectedObjects The objects that are selected by default
   */
  public void setList(java.util.List objects, java.util.List icons, java.util.List selectedObjects) {
    modified = false;

    Checkable[] checkables = new Checkable[objects.size()];
    for (int i = 0; i < objects.size(); i++) {
      Object o = objects.get(i);
      boolean contains = selectedObjects.contains(o);
      Icon icon = icons == null ? null : (Icon) icons.get(i);
      checkables[i] = new CheckWrapper(o, icon, contains);
    }
    setCheckables(checkables);
  }

  /**
   * Returns the wrapped object for a CheckWrapper and the Checkable itself otherwise, in list
   * order.
   */
  public java.util.List getSelectedObjects() {
    Checkable[] checkables = getCheckables();
    java.util.List list = new ArrayList();
    if (checkables == null) {
      return list;
    }
    for (int i = 0; i < checkables.length; i++) {
      if (checkables[i].isSelected()) {
        if (checkables[i] instanceof CheckWrapper) {
          list.add(((CheckWrapper)checkables[i]).object);
        }
        else {
          list.add(checkables[i]);
        }
      }
    }

    return list;
  }

  public void setCheckables(Checkable[] checkables) {
    // A failure to stop editing must not prevent the contents from being replaced.
    try {
      stopEditing();
    }
    catch (Exception e) {
      // ignore
    }

    DefaultTreeModel model = (DefaultTreeModel) getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
    root.removeAllChildren();

    for (int i = 0; i < checkables.length; i++) {
      root.add(new CheckNode(model, checkables[i]));
    }
    // Children were changed directly on the node, which fires no model events, so the tree has to
    // be told to rebuild.
    model.nodeStructureChanged(root);
  }

  /**
   * Shows the given Checkable items in list order.
   */
  public void setItems(java.util.List items) {
    modified = false;
    setCheckables((Checkable[]) items.toArray(new Checkable[items.size()]));
  }

  public void setEntries(java.util.List entries) {
    setItems(entries);
  }

  public boolean isChanged() {
    return isModified();
  }

  public void addSelectionListener(ChangeListener listener) {
    addWrapperChangeListener(listener);
  }

  /**
   * Called by an item whose selection has changed: marks the list modified and tells the
   * listeners.
   */
  public void fireSelectionChanged(Object item) {
    modified = true;
    ChangeEvent event = new ChangeEvent(item);
    for (Iterator iterator = wrapperListeners.iterator(); iterator.hasNext();) {
      ((ChangeListener) iterator.next()).stateChanged(event);
    }
  }

  public Checkable[] getCheckables() {
    // get the root
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    Checkable[] checkables = new Checkable[root.getChildCount()];
    for (int i = 0; i < root.getChildCount(); i++) {
      // Every child of the root is expected to be a CheckNode.
      checkables[i] = (Checkable) ((CheckNode) root.getChildAt(i)).getUserObject();
    }
    return checkables;
  }

  /**
   * An inner class so that a toggle can mark the outer list modified and notify its listeners.
   */
  public class CheckWrapper implements Checkable {
    private Object object;
    private Icon icon;
    private boolean selected;

    private CheckWrapper(Object object, Icon icon, boolean selected) {
      this.object = object;
      this.icon = icon;
      this.selected = selected;
    }

    public Icon getOpenIcon() {
      return icon;
    }

    public Icon getClosedIcon() {
      return icon;
    }

    public Icon getLeafIcon() {
      return icon;
    }

    public String getText() {
      return object.toString();
    }

    public boolean isBold() {
      return false;
    }

    public boolean isChangeable() {
      return true;
    }

    public boolean isSelected() {
      return selected;
    }

    public boolean isSelectionRecursive() {
      return false;
    }

    public Object getObject() {
      return object;
    }

    public void setSelected(boolean selected, boolean selectionRecursive) {
      boolean changed = this.selected != selected;
      this.selected = selected;
      // Modified is set on any call; listeners hear only about real changes.
      modified = true;

      if (changed) {
        ChangeEvent event = new ChangeEvent(this);
        for (Iterator iterator = wrapperListeners.iterator(); iterator.hasNext();) {
          ChangeListener listener = (ChangeListener) iterator.next();
          listener.stateChanged(event);
        }
      }
    }
  }
}
