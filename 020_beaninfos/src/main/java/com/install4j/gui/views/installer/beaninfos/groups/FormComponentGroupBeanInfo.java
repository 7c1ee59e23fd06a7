package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

/**
 * Base of the bean infos of groups of form components.
 */
public abstract class FormComponentGroupBeanInfo extends Install4JBeanInfo {

    protected FormComponentGroupBeanInfo(String beanDisplayName, String beanDescription, Class beanClass) {
        super(beanDisplayName, beanDescription, null, beanClass);
    }

    /**
     * Puts the descriptor in the "Layout" category and returns it.
     */
    protected Install4JPropertyDescriptor categoryLayout(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Layout");
        return propertyDescriptor;
    }
}
