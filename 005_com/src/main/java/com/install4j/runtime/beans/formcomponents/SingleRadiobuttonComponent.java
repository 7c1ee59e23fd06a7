package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * The "Single radio button" form component; its properties are the ones its bean info describes.
 */
public class SingleRadiobuttonComponent extends AbstractLabelComponent implements SystemLoaded, CoupledComponentsHolder {
    private String radioButtonLabel;
    private boolean initiallySelected;
    private String variableValue;
    private String variableName;
    private List<String> coupledComponentIds = new ArrayList<String>();
    private boolean inverseCoupling;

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
            FormComponent coupled = getFormEnvironment().getFormComponentById(coupledComponentIds.get(i));
            if (coupled != null) {
                coupled.setEnabled(selected != inverseCoupling);
            }
        }
    }
}
