// Stand-in for the JIDE commercial grid's Row (com.jidesoft.grid): one row of a PropertyTable.
package com.jidesoft.grid;

public interface Row {

    Row getParent();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
