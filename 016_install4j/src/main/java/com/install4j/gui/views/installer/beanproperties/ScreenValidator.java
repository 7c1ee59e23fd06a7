package com.install4j.gui.views.installer.beanproperties;

import com.jidesoft.grid.ExpandableRow;

/**
 * What a check of a newly inserted bean sees of the tree: the selected row where the bean goes,
 * and the screen that a check may choose as its new target instead.
 */
public class ScreenValidator {
    private final ExpandableRow selectedRow;
    private ScreenTreeItem targetScreen;

    public ScreenValidator(ExpandableRow selectedRow) {
        this.selectedRow = selectedRow;
    }

    public ExpandableRow getSelectedRow() {
        return selectedRow;
    }

    /**
     * The screen the bean is inserted into after the checks; null keeps the selected row.
     */
    public ScreenTreeItem getTargetScreen() {
        return targetScreen;
    }

    public void setTargetScreen(ScreenTreeItem targetScreen) {
        this.targetScreen = targetScreen;
    }
}
