package com.ui.swing.widgets.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * One item that may be chosen as a dependency in a DependencyListPanel: the item, its icon,
 * whether it is chosen and whether it may be changed.
 */
public class DependencyNode<T> {

    private final T item;
    private final Icon icon;
    private final DependencyListPanel listPanel;
    private boolean selected;
    private boolean enabled = true;

    public DependencyNode(T item, Icon icon, boolean selected, DependencyListPanel listPanel) {
        this.item = item;
        this.icon = icon;
        this.selected = selected;
        this.listPanel = listPanel;
    }

    /** A node for each item, chosen when the item is among the selected ones. */
    public static <T> List<DependencyNode<T>> createNodes(List<T> items, Icon[] icons, List<T> selectedItems, DependencyListPanel listPanel) {
        List<DependencyNode<T>> nodes = new ArrayList<DependencyNode<T>>();
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            Icon icon = icons != null && i < icons.length ? icons[i] : null;
            nodes.add(new DependencyNode<T>(item, icon, selectedItems != null && selectedItems.contains(item), listPanel));
        }
        return nodes;
    }

    /** The same icon count times. */
    public static Icon[] createIcons(Icon icon, int count) {
        Icon[] icons = new Icon[count];
        Arrays.fill(icons, icon);
        return icons;
    }

    /** The items of the chosen nodes, in order. */
    public static <T> List<T> toItems(List<DependencyNode<T>> nodes) {
        List<T> items = new ArrayList<T>();
        for (DependencyNode<T> node : nodes) {
            if (node.isSelected()) {
                items.add(node.getItem());
            }
        }
        return items;
    }

    public T getItem() {
        return item;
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
            if (listPanel != null) {
                listPanel.nodeChanged(this);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        return String.valueOf(item);
    }
}
