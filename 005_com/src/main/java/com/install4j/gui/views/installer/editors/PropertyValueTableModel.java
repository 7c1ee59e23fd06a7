/*
 * Table model over Property rows that adapts values before storing them and tells the handler when
 * a category row is read. setValueAt skips object arrays equal to the current value and turns a
 * Calendar into a Date for Date properties. getCellSpanAt makes ValueProperty rows span every
 * column.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PropertyValueTableModel extends PropertyTableModel<Property> {
    private PropertyEditorPanel<?> handler;

    public PropertyValueTableModel(List<Property> properties, PropertyEditorPanel<?> handler) {
        super(properties);
        this.handler = handler;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int colIndex) {
        final Property property = getPropertyAt(rowIndex);
        final Class clazz = property.getType();
        if (clazz != null) {
            // For object arrays, an element-by-element equal value returns early without calling
            // super.setValueAt. Primitive arrays are excluded because they cannot be cast to
            // Object[].
            if (clazz.isArray() && !clazz.getComponentType().isPrimitive()) {
                final Object currentValue = property.getValue();
                if (Arrays.equals((Object[]) value, (Object[]) currentValue))
                    return;
            }
            if (clazz == Date.class) {
                // A Calendar given for a Date property is stored as the Date it holds.
                if (value instanceof Calendar)
                    value = ((Calendar) value).getTime();
            }
        }
        super.setValueAt(value, rowIndex, colIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final Property property = getPropertyAt(rowIndex);
        // Every read of a category row calls propertySelected, and a JTable reads cell values
        // whenever it paints, so the handler can be called many times for the same row.
        if (property.isCategoryRow())
            handler.propertySelected(property);
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {
        final Property property = getPropertyAt(rowIndex);
        if (property != null && property instanceof ValueProperty)
            return new CellSpan(rowIndex, 0, 1, getColumnCount());
        return super.getCellSpanAt(rowIndex, columnIndex);
    }
}
