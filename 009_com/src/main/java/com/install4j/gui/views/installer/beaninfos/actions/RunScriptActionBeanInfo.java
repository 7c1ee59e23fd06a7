/*
 * Describes the run-script action with two general-category script properties. The main script is
 * declared with a boolean result and the rollback script with a void result. validateBean requires
 * only the main script.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.actions.control.RunScriptAction;

public class RunScriptActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * Both names must match RunScriptAction properties, because they are paired with
     * getBeanClass().
     */
    private static final String scriptProperty = "script";
    private static final String rollbackScriptProperty = "rollbackScript";

    public RunScriptActionBeanInfo() {
        super("Run script", "Runs a custom script. The script must return a boolean value. If it returns false, the installation will be canceled.", "Control", true, false, null, RunScriptAction.class);
        
        // The parameter argument is null here, whereas InstallFilesActionBeanInfo passes a
        // ScriptParameter array in the same position.
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
            ScriptPropertyDescriptor.create(scriptProperty, getBeanClass(), "Script", "The script that will be executed. The script must return a boolean value. If it returns false, the installation will be canceled.", boolean.class, null)));
        // The result type is declared as void.class, and, as with the main script, no parameters
        // are passed.
        addPropertyDescriptor(PropertyCategories.setGeneralCategory(
            ScriptPropertyDescriptor.create(rollbackScriptProperty, getBeanClass(), "Optional Rollback Script", "The script that will be executed in case of a rollback. The return type is void.", void.class, null)));        
    }

    /**
     * Only the main script is checked, so an empty rollback script is accepted.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(scriptProperty, bean);
    }
}
