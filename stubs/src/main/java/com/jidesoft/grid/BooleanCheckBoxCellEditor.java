// Stand-in for the JIDE commercial grid's BooleanCheckBoxCellEditor: edits a boolean with a check box; a click commits.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class BooleanCheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected JCheckBox _checkBox;

    public BooleanCheckBoxCellEditor() {
        configureCheckBox();
    }

    protected void configureCheckBox() {
        _checkBox = new JCheckBox();
        _checkBox.setOpaque(false);
        _checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _checkBox.setSelected(Boolean.TRUE.equals(value));
        return _checkBox;
    }

    public Object getCellEditorValue() {
        return Boolean.valueOf(_checkBox.isSelected());
    }
}
