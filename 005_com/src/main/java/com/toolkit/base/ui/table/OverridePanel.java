package com.toolkit.base.ui.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table of an OverrideTableModel with buttons that reset the selected overridden values or,
 * after a confirmation, all of them.
 */
public abstract class OverridePanel<M extends OverrideTableModel> extends JPanel {

    private M tableModel;
    private JTable table;
    private JButton resetButton;

    protected OverridePanel() {
        super(new BorderLayout(5, 0));
    }

    protected abstract M createModel();

    /** Asks whether all overridden values should be reset. */
    protected abstract boolean confirmReset();

    public M getTableModel() {
        return tableModel;
    }

    public JTable getTable() {
        return table;
    }

    /** Creates the model, the table and the buttons; subclasses call it from their constructor. */
    protected void setupPanel() {
        tableModel = createModel();
        table = new JTable(tableModel);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.getColumnModel().getColumn(OverrideTableModel.COLUMN_NAME).setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                label.setIcon(tableModel.getRowIcon(table.convertRowIndexToModel(row)));
                return label;
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);

        resetButton = new JButton("Reset");
        resetButton.setToolTipText("Reset the selected values to their defaults");
        resetButton.setEnabled(false);
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                int[] rows = table.getSelectedRows();
                for (int i = 0; i < rows.length; i++) {
                    tableModel.resetRow(table.convertRowIndexToModel(rows[i]));
                }
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                resetButton.setEnabled(table.getSelectedRowCount() > 0);
            }
        });
        JButton resetAllButton = new JButton("Reset All");
        resetAllButton.setToolTipText("Reset all values to their defaults");
        resetAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                if (confirmReset()) {
                    tableModel.resetAll();
                }
            }
        });
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(resetButton);
        buttons.add(resetAllButton);
        JPanel buttonColumn = new JPanel(new BorderLayout());
        buttonColumn.add(buttons, BorderLayout.NORTH);
        add(buttonColumn, BorderLayout.EAST);
    }

    /** Commits the value being edited; the model writes every edit back itself. */
    public void applyChanges() {
        stopEditing();
    }

    private void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }
}
