/*
 * Font cell editor that yields null when the combo box text is blank, and the superclass value
 * otherwise.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.combobox.FontComboBox;
import com.jidesoft.grid.FontCellEditor;

import javax.swing.JTextField;

public class FontNameCellEditor extends FontCellEditor {
    private FontComboBox fontComboBox;

    @Override
    protected FontComboBox createFontComboBox() {
        // Kept so that getCellEditorValue can read the typed text, which requires a JTextField as
        // the editor component.
        fontComboBox = super.createFontComboBox();
        return fontComboBox;
    }

    @Override
    public Object getCellEditorValue() {
        if (((JTextField) fontComboBox.getEditor().getEditorComponent()).getText().trim().length() == 0) {
            return null;
        }
        return super.getCellEditorValue();
    }
}
