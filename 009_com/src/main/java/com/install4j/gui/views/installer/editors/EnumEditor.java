/*
 * Edits enum values in a property table through a list combo box that cannot be typed into, so
 * only listed values can be chosen. Each time editing starts, focus is moved to the combo box's
 * editor component.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.EnumCellEditor;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Enum editor with a non-editable combo box whose editor gets the focus when editing starts.
 */
public class EnumEditor extends EnumCellEditor {
    public EnumEditor(EnumConverter enumConverter) {
        super(enumConverter);
    }

    protected ListComboBox createListComboBox(ComboBoxModel model, Class type) {
        ListComboBox listComboBox = super.createListComboBox(model, type);
        listComboBox.setEditable(false);
        return listComboBox;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The focus request is queued with invokeLater because the component is returned below and
        // only then placed into the table. Requesting focus right away would target a component
        // that is not yet shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((JComponent) _comboBox.getEditor()).requestFocus();
            }
        });
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
