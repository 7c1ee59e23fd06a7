// Stand-in for the JIDE commercial grid's DateCellEditor: edits a Date as text with the converter's date (or date-time) format.
package com.jidesoft.grid;

import java.util.Date;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DateConverter;

public class DateCellEditor extends TextFieldCellEditor {

    public static final EditorContext DATETIME_CONTEXT = new EditorContext("DateTime");

    public DateCellEditor() {
        this(DateConverter.DATE_CONTEXT);
    }

    public DateCellEditor(ConverterContext converterContext) {
        super(Date.class, converterContext);
    }
}
