/*
 * Builds the bean information for the show-URL action. Unlike the show-file action it names a
 * target screen for both the installer and the uninstaller, and validateBean applies two checks to
 * the URL property in turn.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.finish.ShowURLAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

/**
 * Bean information for the <code>ShowURLAction</code> class.
 *
 */
public class ShowURLActionBeanInfo extends ActionBeanInfo implements BeanValidator  {
    private static final Class actionClass = ShowURLAction.class;

    /**
     * The bean property is urlSpec even though its label reads "URL"; validation refers to it by
     * this name.
     */
    private static final String urlProp = "urlSpec";

    public ShowURLActionBeanInfo() {
        super("Show URL", 
                "Show a URL in the default browser. This action is intended to be placed on the \"Finish\" or the " +
                        "\"Uninstallation success\" screen.",
                "Final options", true, true, null, actionClass);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(urlProp, getBeanClass(), "URL",
                "The URL that will be shown."));

        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());

        // Same default condition as the show-file action: the negation of context.isUnattended().
        setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The emptiness check runs before the helper's URL validation, and both act on the same
        // urlSpec property.
        checkNotEmpty(urlProp, bean);
        BeanInfoHelper.validateUrlProperty(urlProp, this, bean);
    }

}
