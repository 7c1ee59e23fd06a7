// Stand-in for the JIDE commercial grid's ExpandableRow: a tree table row holding its parent and child rows.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ExpandableRow implements Expandable {

    private Expandable parent;
    private boolean expanded;
    private final List children = new ArrayList();

    protected ExpandableRow() {
    }

    protected ExpandableRow(List children) {
        if (children != null) {
            for (Object child : children) {
                addChild(child);
            }
        }
    }

    public Expandable getParent() {
        return parent;
    }

    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    /** The (hidden) root of a tree has no parent and level -1, so its children are level 0. */
    public int getLevel() {
        return parent == null ? -1 : parent.getLevel() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpandable() {
        return hasChildren();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public Object getChildAt(int index) {
        return index < 0 || index >= children.size() ? null : children.get(index);
    }

    public int getChildIndex(Object child) {
        return children.indexOf(child);
    }

    public Object addChild(Object child) {
        return addChild(children.size(), child);
    }

    public Object addChild(int index, Object child) {
        if (child instanceof ExpandableRow) {
            ExpandableRow row = (ExpandableRow) child;
            if (row.parent instanceof ExpandableRow && row.parent != this) {
                ((ExpandableRow) row.parent).removeChild(row);
            }
            row.parent = this;
        }
        children.add(index, child);
        return child;
    }

    public boolean removeChild(Object child) {
        boolean removed = children.remove(child);
        if (removed && child instanceof ExpandableRow && ((ExpandableRow) child).parent == this) {
            ((ExpandableRow) child).parent = null;
        }
        return removed;
    }

    public void removeAllChildren() {
        for (Object child : new ArrayList(children)) {
            removeChild(child);
        }
    }

    /** The next child of this row's parent, or null for the last child or a row without parent. */
    public Object getNextSibling() {
        if (!(parent instanceof ExpandableRow)) {
            return null;
        }
        ExpandableRow p = (ExpandableRow) parent;
        return p.getChildAt(p.getChildIndex(this) + 1);
    }

    public Object getPreviousSibling() {
        if (!(parent instanceof ExpandableRow)) {
            return null;
        }
        ExpandableRow p = (ExpandableRow) parent;
        int index = p.getChildIndex(this);
        return index <= 0 ? null : p.getChildAt(index - 1);
    }

    public Object getValueAt(int column) {
        return column == 0 ? toString() : null;
    }
}
