package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The "Combo box" form component; its properties are the ones its bean info describes.
 */
public class ComboboxComponent extends AbstractListComponent implements SystemLoaded {
    private ScriptProperty inputVerifier = new ScriptProperty();

    public ScriptProperty getInputVerifier() {
        return inputVerifier;
    }

    public void setInputVerifier(ScriptProperty inputVerifier) {
        this.inputVerifier = inputVerifier;
    }

    public JComponent createCenterComponent() {
        JComboBox component = new JComboBox(getEntries());
        if (getInitiallySelectedIndex() >= 0 && getInitiallySelectedIndex() < component.getItemCount()) {
            component.setSelectedIndex(getInitiallySelectedIndex());
        }
        component.setEnabled(isEnabled());
        return component;
    }
}
