package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "Text field with date format" form component; its properties are the ones its bean info describes.
 */
public class DateTextfieldComponent extends FormattedTextfieldComponent implements SystemLoaded {
    private DateType dateType = DateType.DATE;
    private int dateStyle;
    private int timeStyle;
    private String initialValue;

    public DateType getDateType() {
        return dateType;
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    public int getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(int dateStyle) {
        this.dateStyle = dateStyle;
    }

    public int getTimeStyle() {
        return timeStyle;
    }

    public void setTimeStyle(int timeStyle) {
        this.timeStyle = timeStyle;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField(initialValue);
        component.setEnabled(isEnabled());
        return component;
    }
}
