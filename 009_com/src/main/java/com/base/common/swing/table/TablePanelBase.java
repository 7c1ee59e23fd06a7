package com.base.common.swing.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A panel with the table of a TableModelBase and a button that resets all overrides after the
 * user confirms.
 */
public abstract class TablePanelBase<M extends TableModelBase> extends JPanel {
    private M model;
    private JTable table;

    protected TablePanelBase() {
        super(new BorderLayout(0, 4));
    }

    protected abstract M createModel();

    /**
     * Asks the user whether all overrides are to be reset.
     */
    protected abstract boolean confirmReset();

    public M getModel() {
        return model;
    }

    /**
     * Creates the model, the table and the reset button.
     */
    protected void buildUi() {
        model = createModel();
        table = new JTable(model);
        table.setDefaultRenderer(JLabel.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel source = (JLabel)value;
                super.getTableCellRendererComponent(table, source.getText(), isSelected, hasFocus, row, column);
                setIcon(source.getIcon());
                return this;
            }
        });
        JButton resetButton = new JButton("Reset all");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveOverrides();
                if (confirmReset()) {
                    model.resetOverrides();
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttons.add(resetButton);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Ends an edit in progress, so that its value reaches the overrides.
     */
    public void saveOverrides() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }
}
