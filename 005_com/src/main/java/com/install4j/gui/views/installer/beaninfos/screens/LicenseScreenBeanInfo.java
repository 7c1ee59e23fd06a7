/*
 * Describes the license-agreement screen for the designer. It reuses InfoScreenBeanInfo for the
 * shown content and adds two boolean options: whether Accept starts selected, and whether the text
 * must be scrolled to the end first.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.screens.LicenseScreen;

public class LicenseScreenBeanInfo extends InfoScreenBeanInfo {
    private static final Class licenseScreenClass = LicenseScreen.class;
    private static final String acceptInitiallySelectedName = "acceptInitiallySelected";
    private static final String readAllRequiredName = "readAllRequired";

    public LicenseScreenBeanInfo() {
        super("Display license agreement", "A screen that displays a license agreement to the user, either plain text or HTML. " +
                "The license agreement must be accepted before the installation continues.", ScreenCategories.standardCategory,
                ScreenSorter.getSortKey(licenseScreenClass), licenseScreenClass);
        // Both options are registered by property name against getBeanClass(), which is the
        // LicenseScreen class passed to super.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(acceptInitiallySelectedName, getBeanClass(), "Initially accepted", "If selected, the \"Accept\" radio button is initially selected."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(readAllRequiredName, getBeanClass(), "User must scroll to bottom", "If selected, the user can only accept the license if the text area with the license text has been previously scrolled to the bottom. Has no effect if the \"Initially selected\" property is selected."));
    }

    @Override
    protected String getContentName() {
        // Hook override that gives the InfoScreenBeanInfo superclass the content name for this
        // screen.
        return "license";
    }
}
