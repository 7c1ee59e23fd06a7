package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "Text field with integer format" form component; its properties are the ones its bean info describes.
 */
public class IntegerTextfieldComponent extends FormattedTextfieldComponent implements SystemLoaded {
    private int minimumDigits;
    private int maximumDigits;
    private boolean useGrouping;

    public int getMinimumDigits() {
        return minimumDigits;
    }

    public void setMinimumDigits(int minimumDigits) {
        this.minimumDigits = minimumDigits;
    }

    public int getMaximumDigits() {
        return maximumDigits;
    }

    public void setMaximumDigits(int maximumDigits) {
        this.maximumDigits = maximumDigits;
    }

    public boolean isUseGrouping() {
        return useGrouping;
    }

    public void setUseGrouping(boolean useGrouping) {
        this.useGrouping = useGrouping;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField();
        component.setEnabled(isEnabled());
        return component;
    }
}
