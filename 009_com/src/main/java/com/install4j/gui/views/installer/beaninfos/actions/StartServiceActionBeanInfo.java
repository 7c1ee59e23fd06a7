/*
 * Describes the StartServiceAction bean: which service launcher to start, and a Windows-only
 * switch for starting only autostart services. validateBean requires only the launcher selection,
 * so the switch never causes a validation failure.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.services.StartServiceAction;

public class StartServiceActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * Shared by the descriptor and validateBean, so the required check always targets the same
     * property as the "Service" field.
     */
    private static final String launcherIdProperty = "launcherId";
    private static final String autostartOnlyProperty = "autostartOnly";

    public StartServiceActionBeanInfo() {
        super("Start a service", "Starts a service by executing the service launcher with the appropriate arguments.",
                "Services", true, true, null, StartServiceAction.class);
        // Goes in the general category. Unlike the autostart descriptor, this one passes an extra
        // "serviceLauncher" argument to create.
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Service", "The service launcher that will be started.", "serviceLauncher")));
        // Goes in the Windows category, so it is grouped apart from the service selection.
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(Install4JPropertyDescriptor.create(autostartOnlyProperty, getBeanClass(), "Autostart only", "If selected the service will only be started when it is installed as autostart service.")));
    }


    /**
     * Only the launcher must be set. autostartOnly is never inspected here, so either of its
     * values passes.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(launcherIdProperty, bean);
    }
}
