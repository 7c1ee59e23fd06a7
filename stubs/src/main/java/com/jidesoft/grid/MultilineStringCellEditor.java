// Stand-in for the JIDE commercial grid's MultilineStringCellEditor: edits a multi-line string with a MultilineStringComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.MultilineStringComboBox;

public class MultilineStringCellEditor extends ComboBoxCellEditor {

    public static final EditorContext CONTEXT = new EditorContext("Multiline");

    public MultilineStringCellEditor() {
    }

    protected AbstractComboBox createAbstractComboBox() {
        return createMultilineStringComboBox();
    }

    protected MultilineStringComboBox createMultilineStringComboBox() {
        return new MultilineStringComboBox();
    }
}
