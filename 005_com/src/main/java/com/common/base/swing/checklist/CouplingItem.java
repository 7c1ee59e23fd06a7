package com.common.base.swing.checklist;

import com.welneria.framework.gui.checktree.CheckList;
import com.welneria.framework.gui.checktree.Checkable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * An item of a check list with its icon; checking it tells the list.
 */
public class CouplingItem implements Checkable {
    private final Object object;
    private final Icon icon;
    private final CheckList list;
    private boolean selected;

    public CouplingItem(Object object, Icon icon, boolean selected, CheckList list) {
        this.object = object;
        this.icon = icon;
        this.selected = selected;
        this.list = list;
    }

    /**
     * The same icon count times, one for each item.
     */
    public static List<Icon> createIconList(Icon icon, int count) {
        List<Icon> icons = new ArrayList<Icon>();
        for (int i = 0; i < count; i++) {
            icons.add(icon);
        }
        return icons;
    }

    /**
     * One item for each object, with the icon of the same index, checked when the object is among
     * the checked ones.
     */
    public static List<CouplingItem> createItems(List objects, List icons, List checkedObjects, CheckList list) {
        List<CouplingItem> items = new ArrayList<CouplingItem>();
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            items.add(new CouplingItem(object, icons == null ? null : (Icon)icons.get(i), checkedObjects.contains(object), list));
        }
        return items;
    }

    /**
     * The objects of the checked items, in order.
     */
    public static List getSelectedObjects(List items) {
        List<Object> objects = new ArrayList<Object>();
        for (Object item : items) {
            CouplingItem couplingItem = (CouplingItem)item;
            if (couplingItem.isSelected()) {
                objects.add(couplingItem.getObject());
            }
        }
        return objects;
    }

    public Object getObject() {
        return object;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value, boolean selectionRecursive) {
        selected = value;
        if (list != null) {
            list.fireSelectionChanged(this);
        }
    }

    public Icon getOpenIcon() {
        return icon;
    }

    public Icon getClosedIcon() {
        return icon;
    }

    public Icon getLeafIcon() {
        return icon;
    }

    public String getText() {
        return String.valueOf(object);
    }

    public boolean isBold() {
        return false;
    }

    public boolean isChangeable() {
        return true;
    }
}
