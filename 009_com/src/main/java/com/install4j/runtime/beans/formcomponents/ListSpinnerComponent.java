package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * The "Spinner of enumerated values" form component; its properties are the ones its bean info describes.
 */
public class ListSpinnerComponent extends AbstractLabelComponent implements SystemLoaded {
    private String listEntries;
    private int initiallySelectedIndex;
    private String variableName;

    public String getListEntries() {
        return listEntries;
    }

    public void setListEntries(String listEntries) {
        this.listEntries = listEntries;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public JComponent createCenterComponent() {
        String[] entries = splitEntries(listEntries);
        JSpinner component = new JSpinner(new SpinnerListModel(entries.length == 0 ? new String[] {""} : entries));
        if (initiallySelectedIndex >= 0 && initiallySelectedIndex < entries.length) {
            component.setValue(entries[initiallySelectedIndex]);
        }
        component.setEnabled(isEnabled());
        return component;
    }

    private static String[] splitEntries(String entries) {
        return entries == null || entries.length() == 0 ? new String[0] : entries.split(";");
    }
}
