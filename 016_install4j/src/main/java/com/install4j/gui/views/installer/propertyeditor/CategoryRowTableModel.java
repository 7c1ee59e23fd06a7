/*
 * Property table model that delegates to BasePropertyTableModel, except that reading any cell of a
 * category row also reports that property to the bean editor as selected. Because the report
 * happens on every read, it can fire many times for the same row.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.table.BasePropertyTableModel;
import com.install4j.gui.views.installer.beanproperties.BeanEditorPanel;
import com.jidesoft.grid.Property;

import java.util.List;

public class CategoryRowTableModel extends BasePropertyTableModel<Property> {
    private BeanEditorPanel<?> beanEditor;

    public CategoryRowTableModel(List<Property> list, BeanEditorPanel<?> beanEditor) {
        super(list);
        this.beanEditor = beanEditor;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Property property = this.getPropertyAt(rowIndex);
        // category rows are reported to the bean editor whenever their value is read
        if(property.isCategoryRow()) {
            this.beanEditor.onPropertySelected(property);
        }

        return super.getValueAt(rowIndex, columnIndex);
    }
}
