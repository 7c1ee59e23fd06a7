package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "Spinner of dates" form component; its properties are the ones its bean info describes.
 */
public class DateSpinnerComponent extends AbstractLabelComponent implements SystemLoaded {
    private String dateFormatPattern;
    private String initialValue;
    private String variableName;

    public String getDateFormatPattern() {
        return dateFormatPattern;
    }

    public void setDateFormatPattern(String dateFormatPattern) {
        this.dateFormatPattern = dateFormatPattern;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField(initialValue);
        component.setEnabled(isEnabled());
        return component;
    }
}
