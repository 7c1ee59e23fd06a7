/*
 * Describes the StopServiceAction bean with a single required property that selects the service
 * launcher to stop. validateBean throws when that selection is empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.services.StopServiceAction;

public class StopServiceActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String launcherIdProperty = "launcherId";

    public StopServiceActionBeanInfo() {
        // Passes false as the fifth constructor argument, where the start-service bean info passes
        // true.
        super("Stop a service", "Stops a service by executing the service launcher with the appropriate arguments.",
                "Services", true, false, null, StopServiceAction.class);
        // Passes the same "serviceLauncher" argument as the start-service descriptor, in the
        // general category.
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Service", "The service launcher that will be stopped.", "serviceLauncher")));

    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(launcherIdProperty, bean);
    }

}
