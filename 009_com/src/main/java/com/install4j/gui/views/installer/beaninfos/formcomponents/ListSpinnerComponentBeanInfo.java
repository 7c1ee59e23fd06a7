/*
 * Bean info for the spinner of enumerated values. It adds list-entry and initial-index descriptors
 * through the inherited spinnerProperty wrapper and declares String as the value type.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.ListSpinnerComponent;

public class ListSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {
    private static final Class beanClass = ListSpinnerComponent.class;
    private static final String initiallySelectedIndexProperty = "initiallySelectedIndex";
    private static final String listEntriesProperty = "listEntries";

    public ListSpinnerComponentBeanInfo() {
        super("Spinner of enumerated values", "A spinner with enumerated values with an optional leading label. The user input is saved to a variable.", "Sliders and spinners", null, beanClass);

        // Entries form one semicolon-separated string, such as "red;green;blue"; "item" is the
        // context string passed for this property.
        addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(listEntriesProperty, getBeanClass(), "List entries", "The items in the spinner as a list separated by semicolons.", "item")));
        // Zero-based: with the entries "red;green;blue", an index of 1 selects "green".
        addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(initiallySelectedIndexProperty, getBeanClass(), "Initially selected index", "The zero-based index of the initially selected item in the spinner.")));
    }

    @Override
    protected String getValueTypeName() {
        // Gives "java.lang.String" to the inherited spinner logic.
        return String.class.getName();
    }
}
