package com.common.gui.components.actions;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Menu entries sorted into numbered groups. Groups are shown in the order of their numbers, the
 * entries of a group in the order they were added. A separator at the start or end of the menu,
 * or after another separator, is left out.
 */
public class ActionGroup {
    public static final Integer GROUP_DEFAULT = Integer.valueOf(100);
    public static final Integer GROUP_HELP = Integer.valueOf(1000);

    private final Map<Integer, List<Object>> groups = new TreeMap<Integer, List<Object>>();

    public void addAction(Action action, Integer group) {
        entries(group).add(action);
    }

    public void addMenuItem(JMenuItem menuItem, Integer group) {
        entries(group).add(menuItem);
    }

    public void add(JMenuItem menuItem, Integer group) {
        addMenuItem(menuItem, group);
    }

    public void addSeparator(Integer group) {
        entries(group).add(null);
    }

    private List<Object> entries(Integer group) {
        List<Object> list = groups.get(group);
        if (list == null) {
            list = new ArrayList<Object>();
            groups.put(group, list);
        }
        return list;
    }

    /**
     * The menu items in order; null stands for a separator, with double and outer separators
     * removed.
     */
    public List<JMenuItem> getItems() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (List<Object> list : groups.values()) {
            for (Object entry : list) {
                if (entry == null) {
                    if (items.size() > 0 && items.get(items.size() - 1) != null) {
                        items.add(null);
                    }
                } else if (entry instanceof Action) {
                    items.add(new JMenuItem((Action)entry));
                } else {
                    items.add((JMenuItem)entry);
                }
            }
        }
        while (items.size() > 0 && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
        }
        return items;
    }

    public void fillPopupMenu(JPopupMenu popupMenu) {
        for (JMenuItem item : getItems()) {
            popupMenu.add(item == null ? (Component)new JPopupMenu.Separator() : item);
        }
    }

    public void fillMenu(JMenu menu) {
        for (JMenuItem item : getItems()) {
            if (item == null) {
                menu.add(new JSeparator());
            } else {
                menu.add(item);
            }
        }
    }

    public boolean isEmpty() {
        return getItems().isEmpty();
    }
}
