package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The "Spinner of integer values" form component; its properties are the ones its bean info describes.
 */
public class NumberSpinnerComponent extends AbstractFormComponent implements SystemLoaded {
    private int minValue;
    private int maxValue;
    private int initialValue;
    private int stepSize;
    private String variableName;
    private String labelText;
    private ExternalFile labelIconFile;
    private int iconTextGap;
    private Color labelColor;
    private Font labelFont;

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

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public ExternalFile getLabelIconFile() {
        return labelIconFile;
    }

    public void setLabelIconFile(ExternalFile labelIconFile) {
        this.labelIconFile = labelIconFile;
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public JComponent createCenterComponent() {
        JSpinner component = new JSpinner(new SpinnerNumberModel(Math.min(Math.max(minValue, initialValue), Math.max(minValue, maxValue)), minValue, Math.max(minValue, maxValue), Math.max(1, stepSize)));
        component.setEnabled(isEnabled());
        return component;
    }

    public JComponent createLeftComponent() {
        return labelText == null || labelText.length() == 0 ? null : new JLabel(labelText);
    }
}
