package com.install4j.gui.views.common.items;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The items of an item step, read from the project: subclasses give the project's list and create
 * new items.
 */
public abstract class ItemModel<T> extends AbstractListModel<T> {

  /**
   * The project's live list of the items.
   */
  protected abstract List<T> getItems();

  /**
   * A new item with default values, not yet added.
   */
  public abstract T createItem();

  @Override
  public int getSize() {
    return getItems().size();
  }

  @Override
  public T getElementAt(int index) {
    return getItems().get(index);
  }

  public void add(T item) {
    List<T> items = getItems();
    items.add(item);
    fireIntervalAdded(this, items.size() - 1, items.size() - 1);
  }

  public void remove(int index) {
    getItems().remove(index);
    fireIntervalRemoved(this, index, index);
  }

  /**
   * Shows the project's items again, e.g. after another project was loaded.
   */
  public void reset() {
    fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
  }
}
