package com.install4j.gui.views.installer.editors2;

import com.jidesoft.grid.ExpandableRow;

/**
 * Holds an ExpandableRow so that it can be passed as a reference to other classes.
 */
public class ExpandableRowHolder {
    private ExpandableRow row;

    public ExpandableRowHolder(ExpandableRow row) {
        this.row = row;
    }

    public ExpandableRow getRow() {
        return row;
    }

    /**
     * Every code that shares this holder sees the replaced row.
     */
    public void setRow(ExpandableRow row) {
        this.row = row;
    }
}
