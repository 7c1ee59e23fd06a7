/*
 * Bean info for the list component. It adds visible-rows, scrollable and multi-selection
 * descriptors through the inherited applyListCategory. It also supplies the list's name and a
 * variable description that depends on the selection mode.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.ListComponent;

public class ListComponentBeanInfo extends AbstractListComponentBeanInfo {
    private static final Class beanClass = ListComponent.class;
    private static final String visibleRowsProperty = "visibleRows";
    private static final String scrollableProperty = "scrollable";
    private static final String multiSelectionProperty = "multiSelection";

    public ListComponentBeanInfo() {
        super("List", "A list with an optional leading label. The user selection (the selected indices) is saved to a variable.", "Option selectors", null, beanClass);

        // The help text makes visible rows matter only when scrollable is set, yet the two are
        // registered as independent descriptors here.
        addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(visibleRowsProperty, getBeanClass(), "Visible rows", "If the list is scrollable, this property determines the height of the list.")));
        addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(scrollableProperty, getBeanClass(), "Scrollable", "If set, the list will be wrapped in a scroll pane.")));
        addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(multiSelectionProperty, getBeanClass(), "Multi-selection", "If set, the user can select multiple entries at the same time.")));
    }

    @Override
    protected String getListName() {
        return "List";
    }

    @Override
    protected String getVariableDescription() {
        // The stored type depends on multiSelection. For example, with it set and items 0 and 2
        // selected, the value is the int array {0, 2}; otherwise a single Integer is stored.
        return "If multiple items can be selected, the variable value will be an int array with the selected indices, otherwise the variable value will be the index of the selected item as a java.lang.Integer";
    }

}
