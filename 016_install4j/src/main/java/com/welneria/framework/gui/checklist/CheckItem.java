package com.welneria.framework.gui.checklist;

import com.welneria.framework.gui.checktree.CheckList;
import com.welneria.framework.gui.checktree.Checkable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * One object with a check box in a {@link CheckList}. Text and icon come from a {@link Presenter};
 * a change of the check box is reported to the list's selection listeners.
 */
public class CheckItem<T> implements Checkable {

    /**
     * Gives the text and icon of the objects of a check list.
     */
    public interface Presenter<T> {
        String getText(T object);

        Icon getIcon(T object);
    }

    private final T object;
    private final Presenter<? super T> presenter;
    private final CheckList list;
    private boolean selected;
    private boolean enabled = true;

    public CheckItem(T object, Presenter<? super T> presenter, boolean selected, CheckList list) {
        this.object = object;
        this.presenter = presenter;
        this.selected = selected;
        this.list = list;
    }

    /**
     * One item per object, in order; the items whose object is in selectedObjects are checked.
     */
    public static <T> List<CheckItem<T>> createItems(List<? extends T> objects, Presenter<? super T> presenter,
                                                     Collection<? extends T> selectedObjects, CheckList list) {
        List<CheckItem<T>> items = new ArrayList<CheckItem<T>>();
        for (T object : objects) {
            items.add(new CheckItem<T>(object, presenter, selectedObjects != null && selectedObjects.contains(object), list));
        }
        return items;
    }

    /**
     * The objects of the checked items, in order; an empty list for null.
     */
    public static <T> List<T> getSelected(List<CheckItem<T>> items) {
        List<T> selected = new ArrayList<T>();
        if (items != null) {
            for (CheckItem<T> item : items) {
                if (item.isSelected()) {
                    selected.add(item.getObject());
                }
            }
        }
        return selected;
    }

    public T getObject() {
        return object;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected, boolean selectionRecursive) {
        if (this.selected != selected) {
            this.selected = selected;
            if (list != null) {
                list.fireSelectionChanged(this);
            }
        }
    }

    public Icon getOpenIcon() {
        return getLeafIcon();
    }

    public Icon getClosedIcon() {
        return getLeafIcon();
    }

    public Icon getLeafIcon() {
        return presenter == null ? null : presenter.getIcon(object);
    }

    public String getText() {
        return presenter == null ? String.valueOf(object) : presenter.getText(object);
    }

    public boolean isBold() {
        return false;
    }

    public boolean isChangeable() {
        return enabled;
    }

    /**
     * A disabled item keeps its check state; the user cannot change it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * One item per object, in order, shown with the object's text and no icon; the items whose
     * object is in selectedObjects are checked.
     */
    public static <T> List<CheckItem<T>> createItems(List<? extends T> objects, Collection<? extends T> selectedObjects, CheckList list) {
        return createItems(objects, (List<Icon>) null, selectedObjects, list);
    }

    /**
     * The same icon count times, one for each object of createItems.
     */
    public static List<Icon> repeatIcon(Icon icon, int count) {
        List<Icon> icons = new ArrayList<Icon>(count);
        for (int i = 0; i < count; i++) {
            icons.add(icon);
        }
        return icons;
    }

    /**
     * One item per object, in order, shown with the object's text and the icon at the same index;
     * the items whose object is in selectedObjects are checked.
     */
    public static <T> List<CheckItem<T>> createItems(List<? extends T> objects, List<? extends Icon> icons,
                                                     Collection<? extends T> selectedObjects, CheckList list) {
        List<CheckItem<T>> items = new ArrayList<CheckItem<T>>();
        for (int i = 0; i < objects.size(); i++) {
            final Icon icon = icons != null && i < icons.size() ? icons.get(i) : null;
            Presenter<T> presenter = new Presenter<T>() {
                public String getText(T object) {
                    return String.valueOf(object);
                }

                public Icon getIcon(T object) {
                    return icon;
                }
            };
            T object = objects.get(i);
            items.add(new CheckItem<T>(object, presenter, selectedObjects != null && selectedObjects.contains(object), list));
        }
        return items;
    }
}
