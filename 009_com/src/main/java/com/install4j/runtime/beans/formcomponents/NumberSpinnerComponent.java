package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The "Spinner of integer values" form component; its properties are the ones its bean info describes.
 */
public class NumberSpinnerComponent extends AbstractLabelComponent implements SystemLoaded {
    private int minValue;
    private int maxValue;
    private int initialValue;
    private int stepSize;
    private String variableName;

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    public int getStepSize() {
        return stepSize;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public JComponent createCenterComponent() {
        JSpinner component = new JSpinner(new SpinnerNumberModel(Math.min(Math.max(minValue, initialValue), Math.max(minValue, maxValue)), minValue, Math.max(minValue, maxValue), Math.max(1, stepSize)));
        component.setEnabled(isEnabled());
        return component;
    }
}
