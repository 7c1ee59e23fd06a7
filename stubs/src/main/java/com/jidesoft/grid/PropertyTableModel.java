// Stand-in for the JIDE commercial grid's PropertyTableModel: two-column (name, value) model of Property rows grouped by category.
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel<T extends Property> extends AbstractTableModel {

    private final List properties;
    private final List<Property> topLevel = new ArrayList<Property>();
    private final List<Property> rows = new ArrayList<Property>();
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public PropertyTableModel() {
        this(new ArrayList());
    }

    public PropertyTableModel(List properties) {
        this.properties = properties;
        Map<String, Property> categories = new LinkedHashMap<String, Property>();
        for (Object o : properties) {
            Property property = (Property) o;
            String category = property.getCategory();
            if (category == null || category.length() == 0) {
                topLevel.add(property);
            } else {
                Property categoryProperty = categories.get(category);
                if (categoryProperty == null) {
                    categoryProperty = new CategoryProperty(category);
                    categories.put(category, categoryProperty);
                    topLevel.add(categoryProperty);
                }
                categoryProperty.addChild(property);
            }
        }
        refresh();
    }

    /** Rebuilds the visible rows from the expansion state of the category rows. */
    protected void refresh() {
        rows.clear();
        for (Property property : topLevel) {
            rows.add(property);
            if (property.isExpanded()) {
                rows.addAll(property.getChildren());
            }
        }
        fireTableDataChanged();
    }

    public List getProperties() {
        return properties;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "Property" : "Value";
    }

    public Property getPropertyAt(int row) {
        return row < 0 || row >= rows.size() ? null : rows.get(row);
    }

    public Row getRowAt(int row) {
        return getPropertyAt(row);
    }

    public int getRowIndex(Row row) {
        return rows.indexOf(row);
    }

    /** The block of cells drawn as one around the cell; null where the cell stands alone. */
    public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {
        return null;
    }

    public boolean isCategoryRow(int row) {
        Property property = getPropertyAt(row);
        return property != null && property.isCategoryRow();
    }

    public Object getValueAt(int row, int column) {
        Property property = getPropertyAt(row);
        if (property == null) {
            return null;
        }
        if (column == 0) {
            return property;
        }
        return property.isCategoryRow() ? null : property.getValue();
    }

    public boolean isCellEditable(int row, int column) {
        Property property = getPropertyAt(row);
        return column == 1 && property != null && property.isEditable();
    }

    public void setValueAt(Object value, int row, int column) {
        Property property = getPropertyAt(row);
        if (column != 1 || property == null || property.isCategoryRow()) {
            return;
        }
        Object oldValue = property.getValue();
        property.setValue(value);
        fireTableRowsUpdated(row, row);
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, property.getName(), oldValue, property.getValue()));
    }

    /** Replaces the property's children and shows the change. */
    public void setChildren(Property parent, List<Property> children) {
        parent.removeAllChildren();
        parent.addChildren(-1, children);
        refresh();
    }

    public void expandRow(int row, boolean expanded) {
        Property property = getPropertyAt(row);
        if (property != null && property.isCategoryRow() && property.isExpanded() != expanded) {
            property.setExpanded(expanded);
            refresh();
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    private static class CategoryProperty extends Property {

        CategoryProperty(String name) {
            super(name);
            setCategoryRow(true);
            setExpanded(false);
        }

        public Object getValue() {
            return null;
        }

        public void setValue(Object value) {
        }

        public boolean hasValue() {
            return false;
        }
    }
}
