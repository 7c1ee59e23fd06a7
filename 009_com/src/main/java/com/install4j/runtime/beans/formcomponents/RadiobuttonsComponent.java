package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The "Radio button group" form component; its properties are the ones its bean info describes.
 */
public class RadiobuttonsComponent extends AbstractFormComponent implements SystemLoaded {
    private String radioButtonLabels;
    private int initiallySelectedIndex;
    private AxisType axisType = AxisType.VERTICAL;
    private String variableName;
    private String labelText;
    private ExternalFile labelIconFile;
    private int iconTextGap;
    private Color labelColor;
    private Font labelFont;

    public String getRadioButtonLabels() {
        return radioButtonLabels;
    }

    public void setRadioButtonLabels(String radioButtonLabels) {
        this.radioButtonLabels = radioButtonLabels;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public AxisType getAxisType() {
        return axisType;
    }

    public void setAxisType(AxisType axisType) {
        this.axisType = axisType;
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
        JPanel component = createRadioButtons();
        component.setEnabled(isEnabled());
        return component;
    }

    public JComponent createLeftComponent() {
        return labelText == null || labelText.length() == 0 ? null : new JLabel(labelText);
    }

    private JPanel createRadioButtons() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axisType == AxisType.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        ButtonGroup group = new ButtonGroup();
        String[] labels = radioButtonLabels == null || radioButtonLabels.length() == 0 ? new String[0] : radioButtonLabels.split("\\r?\\n");
        for (int i = 0; i < labels.length; i++) {
            JRadioButton button = new JRadioButton(labels[i], i == initiallySelectedIndex);
            group.add(button);
            panel.add(button);
        }
        return panel;
    }
}
