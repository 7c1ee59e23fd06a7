// Stand-in for the JIDE commercial grid's StringArrayCellEditor: edits a String[] with a StringArrayComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.StringArrayComboBox;

public class StringArrayCellEditor extends ComboBoxCellEditor {

    public StringArrayCellEditor() {
    }

    protected AbstractComboBox createAbstractComboBox() {
        return createStringArrayComboBox();
    }

    protected StringArrayComboBox createStringArrayComboBox() {
        return new StringArrayComboBox();
    }
}
