/*
 * Edits enum values in a combo box that cannot be typed into, and moves keyboard focus to the
 * combo box's editor component after editing begins.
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

public class FocusingEnumCellEditor extends EnumCellEditor {
    public FocusingEnumCellEditor(EnumConverter converter) {
        super(converter);
    }

    @Override
    protected ListComboBox createListComboBox(ComboBoxModel model, Class valueType) {
        ListComboBox box = super.createListComboBox(model, valueType);
        // Non-editable, so the user can only pick one of the listed values.
        box.setEditable(false);
        return box;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
	      // Deferred with invokeLater, so the focus request runs after this call has returned the
	      // editor component and the current event has finished.
	      SwingUtilities.invokeLater(new Runnable() {
	          @Override
            public void run() {
		          ((JComponent) _comboBox.getEditor()).requestFocus();
	          }
	      });
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
