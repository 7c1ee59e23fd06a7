package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * The "Single radio button" form component; its properties are the ones its bean info describes.
 */
public class SingleRadiobuttonComponent extends AbstractFormComponent implements SystemLoaded, CoupledComponentsHolder {
    private String radioButtonLabel;
    private boolean initiallySelected;
    private String variableValue;
    private String variableName;
    private List<String> coupledComponentIds = new ArrayList<String>();
    private boolean inverseCoupling;
    private String labelText;
    private ExternalFile labelIconFile;
    private int iconTextGap;
    private Color labelColor;
    private Font labelFont;

    public String getRadioButtonLabel() {
        return radioButtonLabel;
    }

    public void setRadioButtonLabel(String radioButtonLabel) {
        this.radioButtonLabel = radioButtonLabel;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public List<String> getCoupledComponentIds() {
        return coupledComponentIds;
    }

    public void setCoupledComponentIds(List<String> coupledComponentIds) {
        this.coupledComponentIds = coupledComponentIds;
    }

    public boolean isInverseCoupling() {
        return inverseCoupling;
    }

    public void setInverseCoupling(boolean inverseCoupling) {
        this.inverseCoupling = inverseCoupling;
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
        final JRadioButton component = new JRadioButton(radioButtonLabel, initiallySelected);
        component.setEnabled(isEnabled());
        component.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateCoupledComponents(component.isSelected());
            }
        });
        return component;
    }

    public void formActivated() {
        updateCoupledComponents(initiallySelected);
    }

    /**
     * Enables the coupled components while the component is selected (disables them with inverse
     * coupling).
     */
    private void updateCoupledComponents(boolean selected) {
        if (getFormEnvironment() == null) {
            return;
        }
        for (int i = 0; i < coupledComponentIds.size(); i++) {
            FormComponent coupled = getFormEnvironment().getFormComponentById((String)coupledComponentIds.get(i));
            if (coupled != null) {
                coupled.setEnabled(selected != inverseCoupling);
            }
        }
    }

    public JComponent createLeftComponent() {
        return labelText == null || labelText.length() == 0 ? null : new JLabel(labelText);
    }
}
