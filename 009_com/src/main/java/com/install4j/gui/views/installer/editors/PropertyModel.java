/*
 * Property table model that skips writes of unchanged object arrays and turns Calendar values into
 * Dates for Date properties. It also reports category rows to a handler whenever their value is
 * read.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.beans.PropertyPanel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PropertyModel extends PropertyTableModel {
    private PropertyPanel<?> categoryHandler;

    public PropertyModel(List properties, PropertyPanel<?> categoryHandler) {
        super(properties);
        this.categoryHandler = categoryHandler;
    }

    public void setValueAt(Object newValue, int row, int column) {
        // skip the update if an object array value did not change
        Property property = getPropertyAt(row);
        Class type = property.getType();
        if (type.isArray() && (type.getComponentType().isPrimitive() == false)) {
            Object[] oldArray = (Object[]) property.getValue();
            Object[] newArray = (Object[]) newValue;
            // Arrays.equals compares element by element, so an old value of {"a","b"} and a new
            // value of {"a","b"} return early without calling super; two null arrays also count as
            // equal. Primitive arrays never reach this check.
            if (Arrays.equals(newArray, oldArray)) {
                return;
            }
        }
        if (type == Date.class && newValue instanceof Calendar) {
            // Applies only to Date-typed properties; other types receive the Calendar unchanged.
            newValue = ((Calendar) newValue).getTime();
        }
        super.setValueAt(newValue, row, column);
    }

    public Object getValueAt(int row, int column) {
        Property property = getPropertyAt(row);
        if (property.isCategoryRow()) {
            // Fires on every read of a category row, including each time the table asks for its
            // value to render it.
            categoryHandler.onPropertySelected(property);
        }
        return super.getValueAt(row, column);
    }
}
