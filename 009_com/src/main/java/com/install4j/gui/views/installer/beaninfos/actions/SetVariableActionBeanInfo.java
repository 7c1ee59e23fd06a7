/*
 * Describes the set-variable action with three general-category properties: a script, the variable
 * name and the only-if-undefined flag. validateBean requires both the script and the variable name
 * to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.control.SetVariableAction;

public class SetVariableActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * These names must match SetVariableAction properties, because each is paired with
     * getBeanClass().
     */
    private static final String scriptProperty = "script";
    private static final String variableNameProperty = "variableName";
    private static final String onlyIfUndefinedProperty = "onlyIfUndefined";

    public SetVariableActionBeanInfo() {
        super("Set a variable", "Sets a variable by running a custom script. The script must return a String.", "Control", true, false, null, SetVariableAction.class);
        
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                ScriptPropertyDescriptor.create(scriptProperty, getBeanClass(), "Script", "The script that will be executed. The script must return a String.", Object.class, null)));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(variableNameProperty, getBeanClass(), "Variable name", "The name of the variable that will be set. Enter the variable without the installer prefix and the percent signs.")));
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
                Install4JPropertyDescriptor.create(onlyIfUndefinedProperty, getBeanClass(), "Only if undefined", "The variable will only be set if it was previously undefined. This is useful for variables that your user can pass via -V or -varfile at the command line.")));
    }
    /**
     * Checks the script first and then the variable name, so the first empty one throws;
     * onlyIfUndefined is not checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(scriptProperty, bean);
        checkNotEmpty(variableNameProperty, bean);
    }
}
