package com.base.gui.swing.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A table of rows with buttons to add and remove rows. Subclasses give the columns, the name of
 * the items and what the add button does.
 */
public abstract class TablePanel<R extends TableRow> extends JPanel {

    private final Component ownerComponent;
    private final RowTableModel<R> tableModel;
    private final PanelTable table;
    private final JButton removeButton;

    public TablePanel(Component ownerComponent) {
        super(new BorderLayout(5, 0));
        this.ownerComponent = ownerComponent;
        tableModel = new RowTableModel<R>(this);
        table = new PanelTable(this, tableModel);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(500, 150));
        add(scrollPane, BorderLayout.CENTER);

        JButton addButton = new JButton("Add");
        addButton.setToolTipText("Add a " + getItemName(false));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (commitEdits()) {
                    addEmptyJdk();
                }
            }
        });
        removeButton = new JButton("Remove");
        removeButton.setToolTipText("Remove the selected " + getItemName(true));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedRows();
            }
        });
        removeButton.setEnabled(false);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                removeButton.setEnabled(table.getSelectedRowCount() > 0);
            }
        });
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        JPanel buttonColumn = new JPanel(new BorderLayout());
        buttonColumn.add(buttonPanel, BorderLayout.NORTH);
        add(buttonColumn, BorderLayout.EAST);
        setBorder(BorderFactory.createEmptyBorder());
    }

    /** The columns, in the order of the table. */
    public abstract ColumnType[] getColumns();

    /** Called by the add button: adds a new row. */
    protected abstract void addEmptyJdk();

    /** The name of one item (or of several with plural) for buttons and messages. */
    protected abstract String getItemName(boolean plural);

    public Component getOwnerComponent() {
        return ownerComponent;
    }

    public PanelTable getTable() {
        return table;
    }

    public RowTableModel<R> getTableModel() {
        return tableModel;
    }

    public List<R> getRows() {
        return tableModel.getRows();
    }

    public void setRows(List<R> rows) {
        cancelEdits();
        tableModel.setRows(rows);
    }

    public void addRow(R row) {
        tableModel.addRow(row);
    }

    /** Selects the last row and shows it after rows were added. */
    public void updateTable() {
        int last = tableModel.getRowCount() - 1;
        if (last >= 0) {
            table.getSelectionModel().setSelectionInterval(last, last);
            table.scrollRectToVisible(table.getCellRect(last, 0, true));
        }
        table.repaint();
    }

    /**
     * Ends a running cell edit and writes its value; false when the value was not accepted and the
     * edit goes on.
     */
    public boolean commitEdits() {
        return !table.isEditing() || table.getCellEditor().stopCellEditing();
    }

    /** Ends a running cell edit without writing its value. */
    public void cancelEdits() {
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }

    private void removeSelectedRows() {
        cancelEdits();
        int[] selected = table.getSelectedRows();
        for (int i = selected.length - 1; i >= 0; i--) {
            tableModel.removeRow(table.convertRowIndexToModel(selected[i]));
        }
    }
}
