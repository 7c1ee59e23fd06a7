package com.swingkit.gui.components.selection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * One checkable entry of a SelectionList: a value with its icon and whether it is selected.
 */
public class SelectionItem<T> {

    private T value;
    private Icon icon;
    private boolean selected;
    private SelectionList list;

    public SelectionItem(T value, Icon icon, boolean selected, SelectionList list) {
        this.value = value;
        this.icon = icon;
        this.selected = selected;
        this.list = list;
    }

    public T getValue() {
        return value;
    }

    public Icon getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            if (list != null) {
                list.itemChanged(this);
            }
        }
    }

    public String toString() {
        return String.valueOf(value);
    }

    /**
     * One item per value, in order, with the icon of the same index; the values found in
     * selectedValues start selected.
     */
    public static <T> List<SelectionItem<T>> createItems(List<T> values, List<Icon> icons, List<T> selectedValues, SelectionList list) {
        List<SelectionItem<T>> items = new ArrayList<SelectionItem<T>>(values.size());
        for (int i = 0; i < values.size(); i++) {
            T value = values.get(i);
            Icon icon = icons != null && i < icons.size() ? icons.get(i) : null;
            items.add(new SelectionItem<T>(value, icon, selectedValues != null && selectedValues.contains(value), list));
        }
        return items;
    }

    /**
     * The values of the selected items, in order. A null list gives an empty list.
     */
    public static <T> List<T> toMediaFiles(List<SelectionItem<T>> items) {
        List<T> values = new ArrayList<T>();
        if (items != null) {
            for (SelectionItem<T> item : items) {
                if (item.isSelected()) {
                    values.add(item.getValue());
                }
            }
        }
        return values;
    }
}
