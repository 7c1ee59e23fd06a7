/*
 * Describes the ShowURLAction bean with a name, a description, a category, one URL property and
 * the finish screens it targets for installation and uninstallation. validateBean rejects the bean
 * when the URL is empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.finish.ShowURLAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

public class ShowURLActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * The action class is passed to the super constructor, and getBeanClass() then supplies it
     * when the descriptors are created.
     */
    private static final Class actionClass = ShowURLAction.class;

    private static final String urlSpecProperty = "urlSpec";

    public ShowURLActionBeanInfo() {
        super("Show URL",
                "Show a URL in the default browser. This action is intended to be placed on the \"Finish\" or the \"Uninstallation success\" screen.",
                "Final options", true, true, null, actionClass);
        // validateBean checks the same urlSpec constant, so renaming this bean property here also
        // changes what validation reads.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(urlSpecProperty, getBeanClass(), "URL", "The URL that will be shown."));

        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());

        // By default the condition negates context.isUnattended(), so the condition holds only for
        // runs that are not unattended.
        setDefaultConditionExpression("!context.isUnattended()");

    }

    /**
     * Throws BeanValidationException through checkNotEmpty when no URL is set. Nothing else is
     * checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(urlSpecProperty, bean);
    }
}
