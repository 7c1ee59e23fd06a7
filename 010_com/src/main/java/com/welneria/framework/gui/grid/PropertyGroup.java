package com.welneria.framework.gui.grid;

import com.jidesoft.grid.Property;

/**
 * A row of a property grid that only groups the rows below it and has no value.
 */
public class PropertyGroup extends Property {
    public PropertyGroup(String name) {
        super(name);
        setDisplayName(name);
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
