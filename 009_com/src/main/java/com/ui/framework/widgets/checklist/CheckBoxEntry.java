package com.ui.framework.widgets.checklist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import com.ui.swing.widgets.controls.DependencyNode;

/**
 * One check box entry of a CheckBoxList.
 */
public class CheckBoxEntry<T> extends DependencyNode<T> {

    public CheckBoxEntry(T item, Icon icon, boolean selected, CheckBoxList list) {
        super(item, icon, selected, list);
    }

    /** An entry for each item, checked when the item is among the selected ones. */
    public static <T> List<CheckBoxEntry<T>> createEntries(List<T> items, List icons, List<T> selectedItems, CheckBoxList list) {
        List<CheckBoxEntry<T>> entries = new ArrayList<CheckBoxEntry<T>>();
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            Icon icon = icons != null && i < icons.size() ? (Icon) icons.get(i) : null;
            entries.add(new CheckBoxEntry<T>(item, icon, selectedItems != null && selectedItems.contains(item), list));
        }
        return entries;
    }

    /** The same object count times. */
    public static <O> List<O> repeat(O object, int count) {
        return new ArrayList<O>(Collections.nCopies(count, object));
    }

    /** The items of the checked entries, in order. */
    public static <T> List<T> getSelectedObjects(List<CheckBoxEntry<T>> entries) {
        List<T> items = new ArrayList<T>();
        for (CheckBoxEntry<T> entry : entries) {
            if (entry.isSelected()) {
                items.add(entry.getItem());
            }
        }
        return items;
    }

    public String getText() {
        return toString();
    }
}
