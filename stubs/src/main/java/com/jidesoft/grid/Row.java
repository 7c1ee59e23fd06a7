// Stand-in for the JIDE commercial grid's Row (com.jidesoft.grid): one row of a PropertyTable.
package com.jidesoft.grid;

public interface Row {

    /** The row this one is a child of; null for a top-level row. */
    Expandable getParent();

    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** Depth below the top level: 0 for a row without parent. */
    default int getLevel() {
        Expandable parent = getParent();
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
