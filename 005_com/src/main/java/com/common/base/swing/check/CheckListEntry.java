package com.common.base.swing.check;

import com.welneria.framework.gui.checktree.CheckList;
import com.welneria.framework.gui.checktree.Checkable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An item of a check list and whether it is checked; checking it tells the list.
 */
public class CheckListEntry<T> implements Checkable {
    private final T item;
    private final CheckList list;
    private boolean checked;

    public CheckListEntry(T item, boolean checked, CheckList list) {
        this.item = item;
        this.checked = checked;
        this.list = list;
    }

    /**
     * One entry for each item, checked when it is among the selected items.
     */
    public static <T> List<CheckListEntry<T>> createEntries(List<T> items, Collection<T> selectedItems, CheckList list) {
        List<CheckListEntry<T>> entries = new ArrayList<CheckListEntry<T>>();
        for (T item : items) {
            entries.add(new CheckListEntry<T>(item, selectedItems.contains(item), list));
        }
        return entries;
    }

    /**
     * The items of the checked entries, in the order of the entries.
     */
    public static <T> List<T> getCheckedItems(List<CheckListEntry<T>> entries) {
        List<T> items = new ArrayList<T>();
        for (CheckListEntry<T> entry : entries) {
            if (entry.isChecked()) {
                items.add(entry.getItem());
            }
        }
        return items;
    }

    public T getItem() {
        return item;
    }

    public CheckList getList() {
        return list;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected, boolean selectionRecursive) {
        checked = selected;
        if (list != null) {
            list.fireSelectionChanged(this);
        }
    }

    public javax.swing.Icon getOpenIcon() {
        return null;
    }

    public javax.swing.Icon getClosedIcon() {
        return null;
    }

    public javax.swing.Icon getLeafIcon() {
        return null;
    }

    public String getText() {
        return toString();
    }

    public boolean isBold() {
        return false;
    }

    public boolean isChangeable() {
        return true;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String toString() {
        return String.valueOf(item);
    }
}
