/*
 * Constant labels for grouping form components, with a private constructor so the class is never
 * instantiated. Some bean infos pass the same text as literals, such as "Option selectors",
 * instead of these constants.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

public class FormComponentCategories {
    public static final String TEXT_FIELDS = "Text fields";
    public static final String LABELS_AND_SPACERS = "Labels and spacers";
    public static final String OPTION_SELECTORS = "Option selectors";
    public static final String SLIDERS_AND_SPINNERS = "Sliders and spinners";
    public static final String SPECIAL_SELECTORS = "Special selectors";
    public static final String ACTION_COMPONENTS = "Action components";

    private FormComponentCategories() {
    }
}
