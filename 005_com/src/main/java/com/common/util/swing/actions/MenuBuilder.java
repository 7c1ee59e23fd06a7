package com.common.util.swing.actions;

import com.common.gui.components.actions.ActionGroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Builds a menu, or a menu bar from menus, out of entries sorted into positions.
 */
public class MenuBuilder extends ActionGroup {
    public static final Integer DEFAULT_POSITION = Integer.valueOf(100);
    public static final Integer SEARCH_POSITION = Integer.valueOf(200);
    public static final Integer HELP_POSITION = Integer.valueOf(1000);
    public static final Integer ACTIONS = Integer.valueOf(100);
    public static final Integer EDIT = Integer.valueOf(200);
    public static final Integer VIEW = Integer.valueOf(300);
    public static final Integer ACTION_GROUP = ACTIONS;
    public static final Integer SETTINGS_GROUP = Integer.valueOf(50);
    public static final Integer SECTION = Integer.valueOf(400);
    public static final Integer ITEM = Integer.valueOf(500);

    public void add(Action action, Integer position) {
        addAction(action, position);
    }

    public void addItem(JMenuItem item, Integer position) {
        addMenuItem(item, position);
    }

    public void addMenu(JMenu menu, Integer position) {
        addMenuItem(menu, position);
    }

    /**
     * The entries without separators, for a menu bar.
     */
    public List<JMenuItem> getMenuItems() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (JMenuItem item : getItems()) {
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
