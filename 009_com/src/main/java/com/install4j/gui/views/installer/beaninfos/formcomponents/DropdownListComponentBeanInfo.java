/*
 * Bean info for the drop-down list; it takes everything from the list base except its titles, the
 * "Option selectors" category, the item type name and the variable description.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.runtime.beans.formcomponents.DropdownListComponent;

public class DropdownListComponentBeanInfo extends AbstractListComponentBeanInfo {
    private static final Class beanClass = DropdownListComponent.class;

    public DropdownListComponentBeanInfo() {
        super("Drop-down list", "A drop-down list with an optional leading label. The user selection (the selected index as a java.lang.Integer) is saved to a variable.", "Option selectors", null, beanClass);
    }

    @Override
    protected String getItemTypeName() {
        return "Drop-down list";
    }

    @Override
    protected String getVariableDescription() {
        // The stored value is an Integer index; for example, choosing the first entry stores 0.
        return "The variable value will be the index of the selected item as a java.lang.Integer.";
    }
}
