package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The "Multi-line label" form component; its properties are the ones its bean info describes.
 */
public class MultilineLabelComponent extends AbstractFormComponent implements SystemLoaded {
    private String labelText;
    private Color labelColor;
    private Font labelFont;

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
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
        JLabel component = new JLabel(labelText);
        component.setEnabled(isEnabled());
        return component;
    }
}
