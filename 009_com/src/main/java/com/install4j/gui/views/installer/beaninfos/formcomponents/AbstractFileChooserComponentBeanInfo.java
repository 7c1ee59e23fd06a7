/*
 * Base bean info for label-led file chooser components. It adds a variable descriptor and an
 * initial-file property whose display name and category are built from the subclass's
 * getChooserTypeName. validateBean delegates to FormComponentUtil to check the variable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class AbstractFileChooserComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    private static final String initialFileProperty = "initialFile";

    public AbstractFileChooserComponentBeanInfo(String name, String description, String category, Integer taskSteps, Class componentClass) {
        super(name, description, category, taskSteps, componentClass);
        // The variable holds a String. This descriptor is added before the initial-file property.
        FormComponentUtil.addVariableDescriptor(this, "The type of the variable value is java.lang.String.");

        // getChooserTypeName is called while this constructor runs, before any subclass
        // constructor body, so an implementation must not rely on subclass instance fields. For a
        // type name of "Directory", the property is labelled "Initial directory" and filed under
        // "Directory chooser".
        String chooserTypeName = getChooserTypeName().toLowerCase();
        addPropertyDescriptor(applyChooserCategory(Install4JPropertyDescriptor.create(initialFileProperty, getBeanClass(), "Initial " + chooserTypeName,
                "The initially selected " + chooserTypeName + ". Can be empty.")));
    }

    /**
     * Must return a non-null name. It is lowercased for labels and appended with " chooser" for
     * the category.
     */
    protected abstract String getChooserTypeName();

    /**
     * Only the variable is validated. An empty initial file passes, as its description allows.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }

    /**
     * Sets the category and returns the same descriptor, so calls can be nested inside
     * addPropertyDescriptor.
     */
    protected Install4JPropertyDescriptor applyChooserCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getPropertyCategory());
        return descriptor;
    }

    private String getPropertyCategory() {
        return getChooserTypeName() + " chooser";
    }
}
