package com.base.common.swing.check;

import com.ui.framework.widgets.checklist.CheckBoxEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * An item with a check box in a SelectionList.
 */
public class SelectionEntry<T> extends CheckBoxEntry<T> {

    public SelectionEntry(T item, boolean selected, SelectionList list) {
        super(item, null, selected, list);
    }

    /**
     * An entry for each item, checked when the item is among the selected ones.
     */
    public static <T> List<SelectionEntry<T>> create(List<T> items, List<T> selectedItems, SelectionList list) {
        List<SelectionEntry<T>> entries = new ArrayList<SelectionEntry<T>>();
        for (T item : items) {
            entries.add(new SelectionEntry<T>(item, selectedItems != null && selectedItems.contains(item), list));
        }
        return entries;
    }

    /**
     * The items of the checked entries, in order.
     */
    public static <T> List<T> selectedOf(List<SelectionEntry<T>> entries) {
        List<T> items = new ArrayList<T>();
        for (SelectionEntry<T> entry : entries) {
            if (entry.isSelected()) {
                items.add(entry.getItem());
            }
        }
        return items;
    }
}
