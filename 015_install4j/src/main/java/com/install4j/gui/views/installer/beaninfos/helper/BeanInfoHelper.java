package com.install4j.gui.views.installer.beaninfos.helper;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

/**
 * Common help texts and properties of the bean infos.
 */
public class BeanInfoHelper {

    /**
     * A sentence naming what a property holds, e.g. "The text files that should be fixed."
     */
    public static String phrase(String subject, String clause) {
        return "The " + subject + " " + clause + ".";
    }

    /**
     * Tells how the items of a list property are entered.
     */
    public static String listHint(String items) {
        return "The " + items + " are separated by semicolons.";
    }

    public static Install4JPropertyDescriptor addStringProperty(Install4JBeanInfo beanInfo, String propertyName, String shortDescription, String displayName) {
        Install4JPropertyDescriptor descriptor = Install4JPropertyDescriptor.create(propertyName, beanInfo.getBeanClass(), displayName, shortDescription);
        beanInfo.addPropertyDescriptor(descriptor);
        return descriptor;
    }
}
