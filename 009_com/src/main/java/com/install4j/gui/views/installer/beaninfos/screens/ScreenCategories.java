/*
 * Holds the category labels that screen bean infos pass to their constructors. The private
 * constructor prevents instantiation.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

public class ScreenCategories {

    private ScreenCategories() {
    }

    public static final String STANDARD_SCREENS = "Standard screens";
    public static final String CUSTOMIZABLE_SCREENS = "Customizable screens";
}
