// Stand-in for the JIDE commercial grid's PropertyTable: a JTable of Property rows with expandable categories; editors and renderers come from CellEditorManager/CellRendererManager by type and context.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import com.jidesoft.converter.ObjectConverterManager;

public class PropertyTable extends TreeTable {

    private Color marginBackground = new Color(0xE0, 0xE0, 0xE0);
    private final List<TreeExpansionListener> expansionListeners = new ArrayList<TreeExpansionListener>();
    private final DefaultTableCellRenderer nameRenderer = new NameRenderer();
    private final DefaultTableCellRenderer valueRenderer = new ValueRenderer();

    public PropertyTable() {
        this(new PropertyTableModel());
    }

    public PropertyTable(PropertyTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getTableHeader().setReorderingAllowed(false);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                PropertyTableModel model = getPropertyTableModel();
                if (model != null && row >= 0 && model.isCategoryRow(row)
                        && (e.getClickCount() == 2 || columnAtPoint(e.getPoint()) == 0 && e.getX() < 16)) {
                    expandRow(row, !model.getPropertyAt(row).isExpanded());
                }
            }
        });
    }

    public PropertyTableModel getPropertyTableModel() {
        TableModel model = getModel();
        return model instanceof PropertyTableModel ? (PropertyTableModel) model : null;
    }

    public Color getMarginBackground() {
        return marginBackground;
    }

    public void setMarginBackground(Color marginBackground) {
        this.marginBackground = marginBackground;
        repaint();
    }

    public int getRowIndex(Row row) {
        PropertyTableModel model = getPropertyTableModel();
        return model == null ? -1 : model.getRowIndex(row);
    }

    public void expandRow(int row, boolean expanded) {
        PropertyTableModel model = getPropertyTableModel();
        if (model == null || !model.isCategoryRow(row)) {
            return;
        }
        Property property = model.getPropertyAt(row);
        if (property.isExpanded() == expanded) {
            return;
        }
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        model.expandRow(row, expanded);
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(property));
        for (TreeExpansionListener listener : new ArrayList<TreeExpansionListener>(expansionListeners)) {
            if (expanded) {
                listener.treeExpanded(event);
            } else {
                listener.treeCollapsed(event);
            }
        }
    }

    public void collapseRow(int row) {
        expandRow(row, false);
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        expansionListeners.add(listener);
    }

    public void removeTreeExpansionListener(TreeExpansionListener listener) {
        expansionListeners.remove(listener);
    }

    public Property getSelectedProperty() {
        PropertyTableModel model = getPropertyTableModel();
        return model == null ? null : model.getPropertyAt(getSelectedRow());
    }

    public void setSelectedProperty(Property property) {
        PropertyTableModel model = getPropertyTableModel();
        if (model == null || property == null) {
            return;
        }
        Row parent = property.getParent();
        if (parent != null && !parent.isExpanded()) {
            expandRow(model.getRowIndex(parent), true);
        }
        int row = model.getRowIndex(property);
        if (row >= 0) {
            getSelectionModel().setSelectionInterval(row, row);
            scrollRectToVisible(getCellRect(row, 1, true));
        }
    }

    public TableCellEditor getCellEditor(int row, int column) {
        PropertyTableModel model = getPropertyTableModel();
        Property property = model == null ? null : model.getPropertyAt(row);
        if (property != null && column == 1) {
            CellEditor editor = CellEditorManager.getEditor(property.getType(), property.getEditorContext());
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
            return new TextFieldCellEditor(property.getType() == null ? String.class : property.getType(), property.getConverterContext());
        }
        return super.getCellEditor(row, column);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        PropertyTableModel model = getPropertyTableModel();
        Property property = model == null ? null : model.getPropertyAt(row);
        if (property == null) {
            return super.getCellRenderer(row, column);
        }
        if (column == 0 || property.isCategoryRow()) {
            return nameRenderer;
        }
        TableCellRenderer renderer = CellRendererManager.getRenderer(property.getType(), property.getEditorContext());
        if (renderer != null) {
            return renderer;
        }
        if (propertyCellRenderer == null) {
            propertyCellRenderer = createPropertyCellRenderer();
        }
        return propertyCellRenderer;
    }

    private TableCellRenderer propertyCellRenderer;

    /**
     * The renderer of the value cells that no registered renderer claims.
     */
    protected TableCellRenderer createPropertyCellRenderer() {
        return valueRenderer;
    }

    private class NameRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Property property = getPropertyTableModel().getPropertyAt(row);
            String text;
            if (property.isCategoryRow()) {
                text = column == 0 ? (property.isExpanded() ? "- " : "+ ") + property.getDisplayName() : "";
            } else {
                text = "    " + property.getDisplayName();
            }
            super.getTableCellRendererComponent(table, text, isSelected, false, row, column);
            setFont(property.isCategoryRow() ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
            if (!isSelected && property.isCategoryRow()) {
                setBackground(marginBackground);
            } else if (!isSelected) {
                setBackground(table.getBackground());
            }
            setToolTipText(property.getDescription());
            return this;
        }
    }

    private class ValueRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Property property = getPropertyTableModel().getPropertyAt(row);
            String text = value == null ? "" : ObjectConverterManager.toString(value, property.getType(), property.getConverterContext());
            return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        }
    }
}
