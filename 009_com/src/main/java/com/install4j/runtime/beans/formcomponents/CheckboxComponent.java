package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The "Check box" form component; its properties are the ones its bean info describes.
 */
public class CheckboxComponent extends AbstractLabelComponent implements SystemLoaded, CoupledComponentsHolder {
    private String checkboxText;
    private boolean initiallySelected;
    private List<String> coupledComponentIds = new ArrayList<String>();
    private boolean inverseCoupling;
    private String variableName;
    private ScriptProperty selectionScript = new ScriptProperty();
    private transient JCheckBox checkBox;

    public String getCheckboxText() {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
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

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }

    public JComponent createCenterComponent() {
        final JCheckBox component = new JCheckBox(checkboxText, initiallySelected);
        checkBox = component;
        component.setEnabled(isEnabled());
        component.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateCoupledComponents(component.isSelected());
            }
        });
        return component;
    }

    public void formActivated() {
        updateCoupledComponents(checkBox != null ? checkBox.isSelected() : initiallySelected);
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
