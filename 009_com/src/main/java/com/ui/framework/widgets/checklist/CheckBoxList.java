package com.ui.framework.widgets.checklist;

import java.util.List;

import com.ui.swing.widgets.controls.DependencyListPanel;

/**
 * List of check box entries.
 */
public class CheckBoxList extends DependencyListPanel {

    public void setEntries(List<? extends CheckBoxEntry> entries) {
        setNodes(entries);
    }
}
