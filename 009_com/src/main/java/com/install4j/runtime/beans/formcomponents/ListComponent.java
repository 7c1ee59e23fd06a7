package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * The "List" form component; its properties are the ones its bean info describes.
 */
public class ListComponent extends AbstractListComponent implements SystemLoaded {
    private int visibleRows;
    private boolean scrollable;
    private boolean multiSelection;

    public int getVisibleRows() {
        return visibleRows;
    }

    public void setVisibleRows(int visibleRows) {
        this.visibleRows = visibleRows;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public JComponent createCenterComponent() {
        JList component = new JList(getEntries());
        if (getInitiallySelectedIndex() >= 0 && getInitiallySelectedIndex() < component.getModel().getSize()) {
            component.setSelectedIndex(getInitiallySelectedIndex());
        }
        component.setEnabled(isEnabled());
        return component;
    }
}
