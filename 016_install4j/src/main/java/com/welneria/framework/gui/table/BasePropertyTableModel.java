package com.welneria.framework.gui.table;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.List;

/**
 * The base of the program's property table models over a list of properties.
 */
public class BasePropertyTableModel<T extends Property> extends PropertyTableModel<T> {

    public BasePropertyTableModel(List<T> properties) {
        super(properties);
    }
}
