package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;

/**
 * Base of the bean infos of actions that modify text files. The subclasses add the "files"
 * property, which is required.
 */
public abstract class AbstractModifyTextFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    protected static final String filesProperty = "files";
    private static final String logReplacementProperty = "logReplacement";

    protected AbstractModifyTextFileActionBeanInfo(String displayName, String shortDescription, String category, boolean debugAction, boolean serverAction, Integer minUninstallerLevel, Class beanClass) {
        super(displayName, shortDescription, category, debugAction, serverAction, minUninstallerLevel, beanClass);
    }

    public static void addLogReplacementProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(logReplacementProperty, beanInfo.getBeanClass(), "Log replacements",
                "If selected, each replacement is written to the installer log."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(filesProperty, bean);
    }
}
