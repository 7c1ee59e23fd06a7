/*
 * Base list model in which list index 0 stands for the owning ListSection and later indexes stand
 * for items. Each public ...At method passes the index minus one to an abstract hook that a
 * subclass implements. Each public operation calls its hook first, then fires the matching list
 * event and selects a cell through the section. Deletes, copies and drops also mark the project
 * modified. makeCopyName and makeUniqueName give subclasses free names, checked against
 * nameExists.
 */
package com.install4j.gui.views.list;

import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;

public abstract class ItemListModel extends AbstractListModel {
  private ListSection section;

  protected ItemListModel(ListSection section) {
    this.section = section;
  }

  /**
   * A true result from canAppendItem is taken to mean an item now sits at the end, so the last
   * index is announced and selected. Nothing happens otherwise.
   */
  public void appendItem() {
    if (canAppendItem()) {
      int index = getSize() - 1;
      fireIntervalAdded(this, index, index);
      section.selectItem(index);
    }
  }

  protected abstract String getItemName(int i);

  protected abstract boolean canAppendItem();

  protected abstract void editItem(int i);

  /**
   * Redraws every cell, including the section cell, and is skipped when there are no cells at all.
   */
  public void refreshItems() {
    if (getSize() > 0)
      fireContentsChanged(this, 0, getSize() - 1);
  }

  /**
   * editItem returns nothing, so the changed event fires in every case and the cell is redrawn
   * even if nothing was edited.
   */
  public void editItemAt(int index) {
    editItem(index - 1);
    fireContentsChanged(this, index, index);
  }

  public void renameItemAt(int index) {
    // The boolean from renameItem is not consulted; the cell is redrawn either way.
    renameItem(index - 1);
    fireContentsChanged(this, index, index);
  }

  /**
   * The section cell cannot be deleted. The dialog's first button, Yes, returns 0, which equals
   * OK_OPTION, so No or closing the dialog keeps the item.
   */
  public void deleteItemAt(int index) {
    if (index == 0)
      throw new RuntimeException("index 0 cannot be deleted");

    if (Install4jGui.showOptionDialog(section.getMainWindow(), "Really delete " + section.getItemTypeName() + " '" + getItemName(index - 1) + "' ?",
                                      new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
      return;
    }

    if (deleteItem(index - 1)) {
      fireIntervalRemoved(this, index, index);
      getEditorWindow().setProjectModified(true);
      // Selection stays on the same list index, which now holds the following item, or falls back
      // to the new last cell. Deleting index 3 of four cells leaves size 3 and selects min(2, 3) =
      // 2.
      section.selectItem(Math.min(getSize() - 1, index));
    }
  }

  public void copyItemAt(int index) {
    if (index == 0)
      throw new RuntimeException("index 0 cannot be copied");

    // The copy is expected at the end of the list, so the last index is announced and selected.
    if (copyItem(index - 1)) {
      int newIndex = getSize() - 1;
      fireIntervalAdded(this, newIndex, newIndex);
      section.selectItem(newIndex);
      getEditorWindow().setProjectModified(true);
    }
  }

  protected abstract boolean deleteItem(int i);

  protected abstract boolean copyItem(int i);

  protected abstract boolean renameItem(int i);

  protected abstract boolean nameExists(String name);

  /**
   * The indexes are list indexes, shifted down by one for moveItem. Dropping an item on its own
   * place without copying counts as success and fires nothing.
   */
  public boolean dropItem(int fromIndex, int toIndex, boolean copy) {
    if (copy || fromIndex != toIndex) {
      boolean success = moveItem(fromIndex - 1, toIndex - 1, copy);
      if (success) {
        // A move removes the source cell and adds the target cell, while a copy only adds. The
        // copy's selection goes to toIndex + 1, the cell after the drop position.
        if (!copy)
          fireIntervalRemoved(this, fromIndex, fromIndex);
        int newIndex = toIndex;
        if (copy)
          newIndex++;
        fireIntervalAdded(this, toIndex, toIndex);
        section.selectItem(newIndex);
        getEditorWindow().setProjectModified(true);
      }
      return success;
    } else {
      return true;
    }
  }

  /**
   * Moves or copies the item at 'fromIndex' to 'toIndex'. The indexes do not count the leading section entry.
   */
  protected abstract boolean moveItem(int fromIndex, int toIndex, boolean copy);

  /**
   * Only the section cell is resolved here; any other index throws.
   */
  public Object getElementAt(int index) {
    if (index == 0)
      return section;
    else
      throw new RuntimeException("ItemListModel can only handle index 0");
  }

  /**
   * Announces a removal and then an addition over list indexes 1 through item index plus one, so
   * listeners refresh that leading range. For example, oldIndex 2 and newIndex 4 remove 1..3 and
   * then add 1..5.
   */
  public void reorderItems(int oldIndex, int newIndex) {
    fireIntervalRemoved(this, 1, oldIndex + 1);
    fireIntervalAdded(this, 1, newIndex + 1);
  }

  protected ListSection getSection() {
    return section;
  }

  /**
   * Tries 'Copy of X', then 'Copy (2) of X', 'Copy (3) of X' and so on, until nameExists returns
   * false.
   */
  protected String makeCopyName(String name) {
    String copyName = "Copy of " + name;
    if (nameExists(copyName)) {
      int index = 2;
      do {
        copyName = "Copy (" + index + ") of " + name;
        index++;
      } while(nameExists(copyName));
    }
    return copyName;
  }

  /**
   * Returns the name unchanged if it is free; otherwise it appends ' (2)', ' (3)' and so on until
   * nameExists returns false. For 'Setup', with 'Setup' and 'Setup (2)' taken, the result is
   * 'Setup (3)'.
   */
  protected String makeUniqueName(String name) {
    String resultName = name;
    if (nameExists(resultName)) {
      int index = 2;
      do {
        resultName = name + " (" + index + ")";
        index++;
      } while(nameExists(resultName));
    }
    return resultName;
  }

  protected MainWindow getEditorWindow() {
    return section.getMainWindow();
  }
}
