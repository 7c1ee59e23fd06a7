/*
 * Describes the license agreement screen on top of InfoScreenBeanInfo. It adds two boolean
 * properties and fixes the subject string to "license".
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.LicenseScreen;

@AutoRegisteredBeanInfo
public class LicenseScreenBeanInfo extends InfoScreenBeanInfo {

    private static final Class<LicenseScreen> screenClass = LicenseScreen.class;

    private static final String acceptInitiallySelectedPropertyName = "acceptInitiallySelected";
    private static final String readAllRequiredPropertyName = "readAllRequired";

    /**
     * Uses the shorter superclass constructor that takes only title, description, category, sort
     * key and screen class.
     */
    public LicenseScreenBeanInfo() {
        super("Display license agreement",
                "A screen that displays a license agreement to the user, either plain text or HTML. The license agreement must be accepted before the installation continues.",
                "Standard screens",
                ScreenSorter.getSortKey(screenClass), (Class) screenClass);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(acceptInitiallySelectedPropertyName, getBeanClass(),
                "Initially accepted",
                "If selected, the \"Accept\" radio button is initially selected."));
        // Its help text says it has no effect when the accept option starts out selected.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(readAllRequiredPropertyName, getBeanClass(),
                "User must scroll to bottom",
                "If selected, the user can only accept the license if the text area with the license text has been previously scrolled to the bottom. Has no effect if the \"Initially selected\" property is selected."));
    }

    /**
     * Fixed subject string that the InfoScreenBeanInfo superclass requests through this override.
     */
    @Override
    protected String getSubject() {
        return "license";
    }
}
