/*
 * Grid property that carries a fixed integer sort key alongside its name, and whose hasValue
 * returns false.
 */
package com.install4j.gui.views.installer.editors2;

import com.jidesoft.grid.Property;

public abstract class SortKeyProperty extends Property {
    private Integer sortKey;

    protected SortKeyProperty(String name, Integer sortKey) {
        super(name);
        this.sortKey = sortKey;
    }

    public Integer getSortKey() {
        return sortKey;
    }

    public boolean hasValue() {
        return false;
    }
}
