/*
 * Describes the "Execute launcher" action to the install4j bean framework. It sets the display
 * texts, a single launcher property, the Finish screen as the target screen, a confirmation text
 * and a default condition. Validation requires that a launcher is chosen.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.finish.ExecuteLauncherAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

public class ExecuteLauncherActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * The action class being described. It is handed to the superclass constructor.
     */
    private static final Class beanClass = ExecuteLauncherAction.class;
    /**
     * Used by both the descriptor and validateBean, so the two refer to the same bean property;
     * the value must match a property of the action class.
     */
    private static final String launcherIdProperty = "launcherId";

    public ExecuteLauncherActionBeanInfo() {
        super("Execute launcher", "Execute an installed launcher and return immediately. This action is intended to be placed on the \"Finish\" screen. " +
                "A confirmation can be added automatically to the \"Finish\" screen.", "Final options", true, true, null, beanClass);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(),
                "Launcher", "The launcher that will be executed. Service launchers are not shown.", "nonServiceLauncher"));
        setInstallerTargetScreen(FinishedScreen.class.getName());
        // The confirmation text is an install4j variable expression, in which the compiler
        // variable supplies the product's full name inside the localized message.
        setAssociatedConfirmation("${i18n:RunEntryExec(\"${compiler:sys.fullName}\")}", null);
        // The default condition is false when the installer runs unattended, so unless a user
        // changes it the launcher is skipped there.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Throws BeanValidationException when no launcher id has been set.
        checkNotEmpty(launcherIdProperty, bean);
    }


}
