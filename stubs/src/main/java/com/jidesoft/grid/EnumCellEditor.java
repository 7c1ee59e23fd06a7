// Stand-in for the JIDE commercial grid's EnumCellEditor: picks one of an EnumConverter's values from a ListComboBox.
package com.jidesoft.grid;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;

public class EnumCellEditor extends ComboBoxCellEditor {

    private final EnumConverter converter;

    public EnumCellEditor(EnumConverter converter) {
        this.converter = converter;
        getComboBox();
    }

    protected AbstractComboBox createAbstractComboBox() {
        ListComboBox comboBox = createListComboBox(new DefaultComboBoxModel(converter.getObjects()), converter.getType());
        comboBox.setConverter(converter);
        return comboBox;
    }

    /**
     * Always makes a ListExComboBox; generic in its result so that subclasses may declare either
     * ListComboBox or ListExComboBox as what they return.
     */
    @SuppressWarnings("unchecked")
    protected <C extends ListComboBox> C createListComboBox(ComboBoxModel model, Class type) {
        return (C) new ListExComboBox(model, type);
    }

    public ObjectConverter getConverter() {
        return converter;
    }

    public ConverterContext getConverterContext() {
        return converter.getContext();
    }
}
