// Stand-in for the JIDE commercial grid's TextFieldCellEditor: edits a value as text, converted with ObjectConverterManager.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public class TextFieldCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected JTextField _textField;
    private final Class type;
    private final ConverterContext converterContext;

    public TextFieldCellEditor() {
        this(String.class);
    }

    public TextFieldCellEditor(Class type) {
        this(type, null);
    }

    public TextFieldCellEditor(Class type, ConverterContext converterContext) {
        this.type = type;
        this.converterContext = converterContext;
        _textField = createTextField();
        _textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    protected JTextField createTextField() {
        JTextField textField = new JTextField();
        textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        return textField;
    }

    public Class getType() {
        return type;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _textField.setText(value == null ? "" : type == String.class ? value.toString() : ObjectConverterManager.toString(value, type, converterContext));
        return _textField;
    }

    public Object getCellEditorValue() {
        String text = _textField.getText();
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        if (text.length() == 0 && !type.isPrimitive()) {
            return null;
        }
        return ObjectConverterManager.fromString(text, type, converterContext);
    }
}
