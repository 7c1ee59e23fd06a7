// Stand-in for the JIDE commercial grid's Expandable: a row with an expansion state and child rows.
package com.jidesoft.grid;

import java.util.List;

public interface Expandable extends Row {

    boolean hasChildren();

    List getChildren();

    int getChildrenCount();

    Object getChildAt(int index);

    int getChildIndex(Object child);

    Object addChild(Object child);

    boolean removeChild(Object child);
}
