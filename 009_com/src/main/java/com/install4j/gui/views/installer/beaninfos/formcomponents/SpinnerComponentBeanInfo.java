/*
 * Abstract base for spinner form components. The constructor adds a variable descriptor whose text
 * names the type each subclass returns from getValueTypeName, and sets a minimum Java version of
 * 1.4. Subclasses add their own properties through applySpinnerCategory, and validation checks
 * only the variable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class SpinnerComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    protected SpinnerComponentBeanInfo(String displayName, String shortDescription, String toolTip, Integer toolTipOrderNumber, Class beanClass) {
        super(displayName, shortDescription, toolTip, toolTipOrderNumber, beanClass);

        FormComponentUtil.addVariableDescriptor(this, "The type of the variable value is " + getValueTypeName() + ".");
        setMinimumJavaVersion("1.4");
    }

    /**
     * Called from the base constructor before subclass field initializers run, so an override must
     * return a constant and not read instance state. For example, "java.lang.Integer" yields the
     * text "The type of the variable value is java.lang.Integer."
     */
    protected abstract String getValueTypeName();

    protected Install4JPropertyDescriptor applySpinnerCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Spinner");
        return propertyDescriptor;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }
}
