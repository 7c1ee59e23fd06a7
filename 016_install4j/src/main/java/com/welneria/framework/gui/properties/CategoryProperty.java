package com.welneria.framework.gui.properties;

import com.jidesoft.grid.Property;

/**
 * A category row of a property table: it has a name and child properties but no value.
 */
public class CategoryProperty extends Property {

    public CategoryProperty(String name) {
        setName(name);
        setDisplayName(name);
        setCategoryRow(true);
        setEditable(false);
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
    }

    @Override
    public boolean hasValue() {
        return false;
    }
}
