package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Base of the bean infos of form components. The category is the group the component is offered
 * under, and order sorts it within the group.
 */
public abstract class FormComponentBeanInfo extends Install4JBeanInfo {
    public static final String ATTRIBUTE_ORDER = "order";

    protected FormComponentBeanInfo(String displayName, String shortDescription, String category, Integer order, Class beanClass) {
        super(displayName, shortDescription, category, beanClass);
        if (order != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_ORDER, order);
        }
    }

    /**
     * Public, so that the shared helpers of the form component bean infos can check a bean.
     */
    protected FormComponentBeanInfo(String displayName, String shortDescription, String category, Integer order, Class beanClass, Class customizerClass) {
        super(displayName, shortDescription, category, beanClass, customizerClass);
        if (order != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_ORDER, order);
        }
    }

    @Override
    public void checkNotEmpty(String propertyName, Bean bean) throws BeanValidationException {
        super.checkNotEmpty(propertyName, bean);
    }
}
