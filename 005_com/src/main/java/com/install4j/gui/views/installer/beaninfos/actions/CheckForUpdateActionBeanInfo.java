/*
 * Bean info for the action that downloads an update descriptor from a URL into an installer
 * variable. It offers the URL, an error message flag and the target variable. validateBean checks
 * the URL for presence and syntax and the variable for presence, and leaves the error flag
 * unchecked.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;

public class CheckForUpdateActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String UPDATE_DESCRIPTOR_URL_PROPERTY = "updateDescriptorUrl";
    private static final String VARIABLE_PROPERTY = "variable";
    private static final String SHOW_ERROR_PROPERTY = "showError";

    public CheckForUpdateActionBeanInfo() {
        super("Check for update", "Load the update descriptor from the a URL and save it to the a variable. If sucessful, the variable will contain an instance of com.install4j.api.UpdateDescriptor", ActionCategories.UPDATE, true, false, null, CheckForUpdateAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(UPDATE_DESCRIPTOR_URL_PROPERTY, getBeanClass(),
                "Update descriptor URL", "The URL from which the update descriptor for this project can be downloaded. The update descriptor file is automatically created when compiling the project and can be found in the media output directory. The URL must start with http://."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_ERROR_PROPERTY, getBeanClass(),
                "Show error message", "Show a default error message if the download fails."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VARIABLE_PROPERTY, getBeanClass(),
                "Variable", "The installer variable to which an instance of class com.install4j.api.UpdateDescriptor will be saved if the action is sucessful."));
    }

    /**
     * The URL is checked in two steps: checkNotEmpty catches an empty value, and
     * validateUrlProperty parses the rest. Because validateUrlProperty skips values containing ${,
     * a URL built from installer variables passes at design time.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(UPDATE_DESCRIPTOR_URL_PROPERTY, bean);
        BeanInfoHelper.validateUrlProperty(UPDATE_DESCRIPTOR_URL_PROPERTY, this, bean);
        // Without a variable name the downloaded descriptor would have nowhere to be stored, so
        // the variable is required as well.
        checkNotEmpty(VARIABLE_PROPERTY, bean);
    }
}
