// Stand-in for the JIDE commercial grid's FontCellEditor: edits a Font with a FontComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FontComboBox;

public class FontCellEditor extends ComboBoxCellEditor {

    public FontCellEditor() {
    }

    protected AbstractComboBox createAbstractComboBox() {
        return createFontComboBox();
    }

    protected FontComboBox createFontComboBox() {
        return new FontComboBox();
    }
}
