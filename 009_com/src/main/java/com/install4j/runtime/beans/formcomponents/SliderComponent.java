package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * The "Slider" form component; its properties are the ones its bean info describes.
 */
public class SliderComponent extends AbstractLabelComponent implements SystemLoaded {
    private int minValue;
    private int maxValue;
    private int initialValue;
    private int majorTickSpacing;
    private int minorTickSpacing;
    private boolean snapToTicks;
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

    public int getMajorTickSpacing() {
        return majorTickSpacing;
    }

    public void setMajorTickSpacing(int majorTickSpacing) {
        this.majorTickSpacing = majorTickSpacing;
    }

    public int getMinorTickSpacing() {
        return minorTickSpacing;
    }

    public void setMinorTickSpacing(int minorTickSpacing) {
        this.minorTickSpacing = minorTickSpacing;
    }

    public boolean isSnapToTicks() {
        return snapToTicks;
    }

    public void setSnapToTicks(boolean snapToTicks) {
        this.snapToTicks = snapToTicks;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public JComponent createCenterComponent() {
        JSlider component = new JSlider(minValue, Math.max(minValue, maxValue), Math.min(Math.max(minValue, initialValue), Math.max(minValue, maxValue)));
        component.setEnabled(isEnabled());
        return component;
    }
}
