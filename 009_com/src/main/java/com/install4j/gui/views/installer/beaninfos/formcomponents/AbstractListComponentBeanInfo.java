/*
 * Base bean info for list-style form components with a leading label. The constructor adds a
 * variable descriptor and three list descriptors whose labels and category come from the
 * subclass's getItemTypeName and getVariableDescription. validateBean checks the variable first
 * and then requires the entries.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class AbstractListComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    private static final String initiallySelectedIndexProperty = "initiallySelectedIndex";
    private static final String listEntriesProperty = "listEntries";
    private static final String fillHorizontalProperty = "fillHorizontal";

    /**
     * Both abstract methods are called during this constructor, before subclass fields are
     * initialized, so implementations should return constants, as ComboboxComponentBeanInfo does.
     */
    protected AbstractListComponentBeanInfo(String name, String description, String category, Integer taskSteps, Class componentClass) {
        super(name, description, category, taskSteps, componentClass);
        FormComponentUtil.addVariableDescriptor(this, getVariableDescription());
        // For an item type of "Combo box", the label is "Combo box entries" and the text reads "in
        // the combo box". The entries are given as a semicolon-separated list, for example "a;b;c"
        // for three items.
        addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(listEntriesProperty, getBeanClass(), getItemTypeName() + " entries", "The items in the " + getItemTypeName().toLowerCase() + " as a list separated by semicolons.", "item")));
        // The index is zero-based, so 0 selects the first entry of the list.
        addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(initiallySelectedIndexProperty, getBeanClass(), "Initially selected index", "The zero-based index of the initially selected item in the " + getItemTypeName().toLowerCase() + ".")));
        addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(fillHorizontalProperty, getBeanClass(), "Fill horizontal space", "If set, the " + getItemTypeName().toLowerCase() + " will fill all the available horizontal space, otherwise it will be as wide as required for the the widest item.")));
    }

    protected abstract String getItemTypeName();

    protected abstract String getVariableDescription();

    /**
     * The category is the unmodified item type name, for example "Combo box".
     */
    protected Install4JPropertyDescriptor applyListCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getItemTypeName());
        return descriptor;
    }

    /**
     * The variable check runs first, so a bad variable is reported even when the entries are empty
     * as well.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
        checkNotEmpty(listEntriesProperty, bean);
    }

}
