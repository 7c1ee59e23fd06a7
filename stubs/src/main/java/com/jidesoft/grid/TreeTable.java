// Stand-in for the JIDE commercial grid's TreeTable: a JTable showing a TreeTableModel, first column indented by level with +/- to expand.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class TreeTable extends JTable {

    private static final int INDENT = 16;

    private Color disabledForeground;

    public TreeTable() {
        this(new TreeTableModel());
    }

    public TreeTable(TableModel model) {
        super(model);
        setShowGrid(false);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int rowIndex = rowAtPoint(e.getPoint());
                Row row = getRowAt(rowIndex);
                if (!(row instanceof ExpandableRow) || !((ExpandableRow) row).hasChildren()) {
                    return;
                }
                int handleEnd = (Math.max(0, row.getLevel()) + 1) * INDENT;
                if (e.getClickCount() == 2 || columnAtPoint(e.getPoint()) == 0 && e.getX() < handleEnd) {
                    expandRow(rowIndex, !row.isExpanded());
                }
            }
        });
    }

    public TreeTableModel getTreeTableModel() {
        TableModel model = getModel();
        return model instanceof TreeTableModel ? (TreeTableModel) model : null;
    }

    public Row getRowAt(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= getRowCount()) {
            return null;
        }
        if (getModel() instanceof PropertyTableModel) {
            return ((PropertyTableModel) getModel()).getRowAt(convertRowIndexToModel(rowIndex));
        }
        TreeTableModel model = getTreeTableModel();
        return model == null ? null : model.getRowAt(convertRowIndexToModel(rowIndex));
    }

    public int getRowIndex(Row row) {
        TreeTableModel model = getTreeTableModel();
        int index = getModel() instanceof PropertyTableModel ? ((PropertyTableModel) getModel()).getRowIndex(row)
                : model == null ? -1 : model.getRowIndex(row);
        return index < 0 ? -1 : convertRowIndexToView(index);
    }

    public void expandRow(int rowIndex, boolean expanded) {
        Row row = getRowAt(rowIndex);
        if (row == null || getTreeTableModel() == null) {
            return;
        }
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        getTreeTableModel().expandRow(row, expanded);
    }

    public void expandAll() {
        TreeTableModel model = getTreeTableModel();
        for (int i = 0; model != null && i < model.getRowCount(); i++) {
            Row row = model.getRowAt(i);
            if (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren() && !row.isExpanded()) {
                model.expandRow(row, true);
            }
        }
    }

    public Color getDisabledForeground() {
        if (disabledForeground != null) {
            return disabledForeground;
        }
        Color color = UIManager.getColor("Label.disabledForeground");
        return color != null ? color : Color.GRAY;
    }

    public void setDisabledForeground(Color disabledForeground) {
        this.disabledForeground = disabledForeground;
        repaint();
    }

    public void updateUI() {
        super.updateUI();
        setDefaultRenderer(Object.class, new TreeCellRenderer());
    }

    /** First column: the row's text, indented by its level and marked + or - where it has children. */
    private class TreeCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, column);
            Row row = getRowAt(rowIndex);
            if (column == 0 && row != null) {
                String mark = row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren() ? (row.isExpanded() ? "- " : "+ ") : "  ";
                setText(mark + getText());
                setBorder(BorderFactory.createEmptyBorder(0, Math.max(0, row.getLevel()) * INDENT, 0, 0));
            }
            return this;
        }
    }
}
