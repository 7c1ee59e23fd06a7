// Stand-in for the JIDE commercial grid's combo-box based cell editors: edits a cell with an AbstractComboBox.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.AbstractComboBox;

public abstract class ComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected AbstractComboBox _comboBox;

    protected ComboBoxCellEditor() {
    }

    /** Creates the combo box on first use, so subclasses can finish their constructors first. */
    protected AbstractComboBox getComboBox() {
        if (_comboBox == null) {
            _comboBox = createAbstractComboBox();
            _comboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
        }
        return _comboBox;
    }

    protected abstract AbstractComboBox createAbstractComboBox();

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        AbstractComboBox comboBox = getComboBox();
        comboBox.setSelectedItem(value, false);
        return comboBox;
    }

    public Object getCellEditorValue() {
        return getComboBox().getSelectedItem();
    }

    public boolean stopCellEditing() {
        if (_comboBox != null) {
            _comboBox.commitEdit();
        }
        return super.stopCellEditing();
    }
}
