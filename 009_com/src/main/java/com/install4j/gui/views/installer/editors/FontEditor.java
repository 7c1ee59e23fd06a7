package com.install4j.gui.views.installer.editors;

import com.jidesoft.combobox.FontComboBox;
import com.jidesoft.grid.FontCellEditor;

import javax.swing.JTextField;

/**
 * Keeps a reference to the created font combo box so that #getCellEditorValue() can treat
 * empty editor text as no value.
 */
public class FontEditor extends FontCellEditor {
    private FontComboBox fontComboBox;


    @Override
    protected FontComboBox createFontComboBox() {
        // Remember the combo box so getCellEditorValue can read its editor text.
        fontComboBox = super.createFontComboBox();
        return fontComboBox;
    }

    @Override
    public Object getCellEditorValue() {
        String curentText = ((JTextField) fontComboBox.getEditor().getEditorComponent()).getText();
        // Whitespace-only text also counts as empty and yields null.
        if (curentText.trim().length() == 0) {
            return null;
        }
        return super.getCellEditorValue();
    }
}
