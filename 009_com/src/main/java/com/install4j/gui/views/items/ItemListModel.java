/*
 * Adapts a subclass's item collection to a Swing list in which model index 0 is the controller's
 * "new item" entry. Each real item sits one position higher, so model index i maps to subclass
 * index i - 1 in every hook call. The public operations call a subclass hook, fire the matching
 * list event, move the selection through the controller and, for delete, copy and move, mark the
 * project modified.
 */
package com.install4j.gui.views.items;

import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;

public abstract class ItemListModel extends AbstractListModel {
    private ItemListView controller;

    protected ItemListModel(ItemListView controller) {
        this.controller = controller;
    }

    public void addItem() {
        if (canAddItem()) {
            // A newly added item is taken to be the last element, so it is announced and selected
            // at getSize() - 1.
            int index = getSize() - 1;
            fireIntervalAdded(this, index, index);
            controller.selectIndex(index);
        }
    }

    public void refresh() {
        if (getSize() > 0) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    public void updateItemAt(int index) {
        // The model index is shifted down by one because model index 0 is the new-item entry.
        refreshItem(index - 1);
        fireContentsChanged(this, index, index);
    }

    public void renameItemAt(int index) {
        renameItem(index - 1);
        fireContentsChanged(this, index, index);
    }

    public void deleteItemAt(int index) {
        // Index 0 is the new-item entry and has no backing item to delete.
        if (index == 0) {
            throw new RuntimeException("index 0 cannot be deleted");
        }


        // The "Yes" button is option 0, so "No" and any other result from the dialog abort the
        // delete.
        if (Dialogs.showOptionDialog(controller.getMainFrame(), "Really delete " + controller.getItemName() + " '" + getItemName(index - 1) + "' ?",
                    new String[] {"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != 0) {
            return;
        }

        if (removeItem(index -1)) {
            fireIntervalRemoved(this, index, index);
            getView().setProjectModified(true);
            // select next
            controller.selectIndex(Math.min(getSize()-1, index));
        }
    }

    public void copyItemAt(int index) {
        if (index == 0) {
            throw new RuntimeException("index 0 cannot be copied");
        }

        if (copyItem(index - 1)) {
            // The copy is expected to be appended, so the last index is announced and selected.
            int newIndex = getSize() - 1;
            fireIntervalAdded(this, newIndex, newIndex);
            controller.selectIndex(newIndex);
            getView().setProjectModified(true);
        }

    }

    /**
     * Move the element at from to insert at index to.
     * @return      true if the element could be moved (or copied)
     */
    public boolean moveItem(int from, int to, boolean copy) {
        // Moving an item onto itself succeeds with no events, no selection change and no modified
        // flag.
        if (!copy && from == to) {
            return true;
        }

        boolean result = relocateItem(from - 1, to - 1, copy);

        if (result) {
            if (!copy) {
                fireIntervalRemoved(this, from, from);
            }
            // In copy mode the selection goes to to + 1, while the added-interval event is still
            // fired at to.
            int newIndex = to;
            if (copy) {
                newIndex++;
            }
            fireIntervalAdded(this, to, to);
            controller.selectIndex(newIndex);
            getView().setProjectModified(true);
        }

        return result;
    }

    protected abstract String getItemName(int index);

    protected abstract boolean canAddItem();

    protected abstract void refreshItem(int index);

    protected abstract boolean removeItem(int index);

    protected abstract boolean copyItem(int index);

    protected abstract boolean renameItem(int index);

    protected abstract boolean isNameTaken(String name);

    protected abstract boolean relocateItem(int from, int to, boolean copy);

    // --- Implementation of the ListModel interface ------
    /**
     * Returns the controller for index 0 and throws a RuntimeException for each other given index.
     * @param index this index
     * @return Object
     */
    public Object getElementAt(int index) {
        if (index == 0) {
            return controller;
        }
        throw new java.lang.RuntimeException("ItemListModel can only handle index 0");
    }

    /**
     * Real items occupy model indices 1 to n. With an old length of 3 the removed interval is 1 to
     * 3, and with a new length of 0 no add event is fired.
     */
    public void replaceItems(int old_items_length, int new_items_length) {
        if (old_items_length > 0) {
            fireIntervalRemoved(this, 1, old_items_length);
        }
        if (new_items_length > 0) {
            fireIntervalAdded(this, 1, new_items_length);
        }
    }

    protected ItemListView getController() {
        return controller;
    }

    /**
     * Tries "Copy of X", then "Copy (2) of X", "Copy (3) of X" and so on until isNameTaken reports
     * the name free.
     */
    protected String makeCopyName(String original) {
        String copy = "Copy of " + original;
        if (isNameTaken(copy)) {
            int counter = 2;
            do {
                copy = "Copy (" + counter++ + ") of " + original;
            } while (isNameTaken(copy));
        }
        return copy;
    }

    /**
     * "Setup" becomes "Setup (2)" if taken, then "Setup (3)", and returns unchanged if it is not
     * taken.
     */
    protected String makeUniqueName(String name) {
        String unique = name;
        if (isNameTaken(unique)) {
            int counter = 2;
            do {
                unique = name + " (" + counter++ +  ")";
            } while (isNameTaken(unique));
        }
        return unique;
    }

    protected MainWindow getView() {
        return controller.getMainFrame();
    }
}
