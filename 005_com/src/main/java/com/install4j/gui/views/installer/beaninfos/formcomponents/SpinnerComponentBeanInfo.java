/*
 * Supplies shared setup for spinner descriptions. It adds a variable descriptor whose text names
 * the subclass's value type, sets a minimum Java version for every spinner subclass, offers
 * spinnerProperty for the "Spinner" category and validates only the variable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class SpinnerComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

    /**
     * getValueTypeName is called here, before the subclass constructor body and its instance field
     * initializers run. Overrides must therefore return a value that does not depend on instance
     * state.
     */
    protected SpinnerComponentBeanInfo(String name, String description, String category, Integer iconId, Class beanClass) {
        super(name, description, category, iconId, beanClass);
        FormComponentUtil.addVariableDescriptor(this, "The type of the variable value is " + getValueTypeName() + ".");
        setMinimumJavaVersion("1.4");
    }

    protected abstract String getValueTypeName();

    protected Install4JPropertyDescriptor spinnerProperty(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Spinner");
        return descriptor;
    }

    
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }
    
}
