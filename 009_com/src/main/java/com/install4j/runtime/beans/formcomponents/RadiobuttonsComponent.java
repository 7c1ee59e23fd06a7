package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The "Radio button group" form component; its properties are the ones its bean info describes.
 */
public class RadiobuttonsComponent extends AbstractLabelComponent implements SystemLoaded {
    private String radioButtonLabels;
    private int initiallySelectedIndex;
    private AxisType axisType = AxisType.VERTICAL;
    private String variableName;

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

    public JComponent createCenterComponent() {
        JPanel component = createRadioButtons();
        component.setEnabled(isEnabled());
        return component;
    }

    private JPanel createRadioButtons() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axisType == AxisType.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        ButtonGroup group = new ButtonGroup();
        String[] labels = radioButtonLabels == null || radioButtonLabels.length() == 0 ? new String[0] : radioButtonLabels.split("\\r?\\n");
        for (int i = 0; i < labels.length; i++) {
            JRadioButton button = new JRadioButton(labels[i], i == initiallySelectedIndex);
            group.add(button);
            button.setEnabled(isEnabled());
            panel.add(button);
        }
        return panel;
    }
}
