package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The "Drop-down list" form component; its properties are the ones its bean info describes.
 */
public class DropdownListComponent extends AbstractListComponent implements SystemLoaded {
    public JComponent createCenterComponent() {
        JComboBox component = new JComboBox(getEntries());
        if (getInitiallySelectedIndex() >= 0 && getInitiallySelectedIndex() < component.getItemCount()) {
            component.setSelectedIndex(getInitiallySelectedIndex());
        }
        component.setEnabled(isEnabled());
        return component;
    }
}
