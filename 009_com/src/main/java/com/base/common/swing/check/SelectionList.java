package com.base.common.swing.check;

import com.ui.framework.widgets.checklist.CheckBoxList;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A list of items with check boxes that knows whether the user changed a check box since the
 * items were set.
 */
public class SelectionList extends CheckBoxList {
    private boolean changed;

    public SelectionList() {
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                changed = true;
            }
        });
    }

    public void setItems(List<? extends SelectionEntry> entries) {
        setEntries(entries);
        changed = false;
    }

    public boolean isChanged() {
        return changed;
    }
}
