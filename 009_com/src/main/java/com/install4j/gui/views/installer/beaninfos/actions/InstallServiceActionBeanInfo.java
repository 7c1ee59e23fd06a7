/*
 * Describes the install-service action to the editor and checks its configuration. The constructor
 * registers four descriptors, three in the general category and one in the Windows category. It
 * then links the action to the services screen and to the require-admin startup action, in both
 * cases by class name. Because the class implements BeanValidator, validateBean can reject a bean
 * whose launcher id is empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.RequireAdminAction;
import com.install4j.runtime.beans.actions.services.InstallServiceAction;
import com.install4j.runtime.beans.screens.ServicesScreen;

public class InstallServiceActionBeanInfo extends ActionBeanInfo implements BeanValidator {


    /**
     * These names must match properties of InstallServiceAction, because each one is combined with
     * getBeanClass() when its descriptor is created.
     */
    private static final String launcherIdProperty = "launcherId";
    private static final String addToScreenProperty = "addToScreen";
    private static final String allowUserChangeStartTypeProperty = "allowUserChangeStartType";
    private static final String selectedProperty = "selected";

    public InstallServiceActionBeanInfo() {
        super("Install a service", "Installs a service. On Windows, this is done by executing the service launcher with the appropriate arguments. On Unix, a link will be placed in /etc/init.d. On Mac OS, a StartupItem will be created." +
                "  This action will be automatically reverted by the 'Uninstall files' action.", "Services", true, true, null, InstallServiceAction.class);
        
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Service", "The service launcher that will be invoked.", "serviceLauncher")));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(addToScreenProperty, getBeanClass(), "Add to \"Services\" screen", "Ask the user in the \"Services\" screen whether this action should be performed or not.")));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(selectedProperty, getBeanClass(), "Initially selected", "Initially selected for installation on the \"Services screen\". Note that if this property is set to \"false\" and the \"Services screen\" is not present, this action will never be performed.")));
        addPropertyDescriptor(PropertyCategories.setWindowsCategory(
                Install4JPropertyDescriptor.create(allowUserChangeStartTypeProperty, getBeanClass(), "Allow user to change start type", "allow user to change the start type on the \"Services screen\"")));

        setAssociatedScreen(ServicesScreen.class.getName());
        // Both associations are set after all descriptors have been added. The startup action is
        // named by class name and given a true flag.
        setAssociatedStartupAction(RequireAdminAction.class.getName(), true);
    }

    /**
     * Uses checkNotEmpty, which throws BeanValidationException, on the launcher id only; the other
     * three properties are not checked here.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(launcherIdProperty, bean);
    }
}
