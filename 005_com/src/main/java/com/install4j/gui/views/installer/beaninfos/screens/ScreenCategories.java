/*
 * Holds the category names that screen bean infos pass to their superclass constructors. The
 * private constructor prevents instances.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

public class ScreenCategories {
    public static final String standardCategory = "Standard screens";

    public static final String customizableCategory = "Customizable screens";

    public static final String freeFormsCategory = "Free forms";

    private ScreenCategories() {
    }
}
