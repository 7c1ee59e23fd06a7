/*
 * Describes the Windows environment-variable action. The constructor registers four plain
 * descriptors, for modification type, variable name, value and the user-specific flag, then
 * registers ModifyStringType with this bean info. The validator requires only the variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.actions.misc.ModifyEnvironmentVariableAction;
import com.install4j.runtime.beans.actions.misc.ModifyStringType;

public class ModifyEnvironmentVariableActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * Each name must match a property of ModifyEnvironmentVariableAction, because it is paired
     * with getBeanClass().
     */
    private static final String typeProperty = "type";
    private static final String variableNameProperty = "variableName";
    private static final String valueProperty = "value";
    private static final String userSpecificProperty = "userSpecific";

    public ModifyEnvironmentVariableActionBeanInfo() {
        super("Modify an environment variable on Windows", "Sets, appends to, or prepends to an environment variable on Windows.", "Miscellaneous", true, false, null, ModifyEnvironmentVariableAction.class);
        
        addPropertyDescriptor(Install4JPropertyDescriptor.create(typeProperty, getBeanClass(), "Modification type", "Modification type"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variableNameProperty, getBeanClass(), "Variable name", "The name of the variable that should be modified."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(valueProperty, getBeanClass(), "Value", "The value to be set, appended or prepended."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(userSpecificProperty, getBeanClass(), "User specific", "If the variable is user specific or system wide. This has no effect on Windows 9x."));
        // This is the same registration that ModifyClasspathActionBeanInfo makes for its own
        // "type" property.
        BeanInfoRegistrar.registerClasses(new Class[] {
            ModifyStringType.class,
        }, this);
    }

    /**
     * Only the variable name is required, so a bean with an empty value still passes here, and the
     * type and userSpecific properties are not checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(variableNameProperty, bean);
    }
}
