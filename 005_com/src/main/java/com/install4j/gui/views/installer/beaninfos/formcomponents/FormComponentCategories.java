/*
 * Holds the category names passed as the category argument by the form-component descriptors. The
 * private constructor prevents instantiation.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

public class FormComponentCategories {

  public static final String TEXT_FIELDS = "Text fields";
  public static final String LABELS_AND_SPACERS = "Labels and spacers";
  public static final String OPTION_SELECTORS = "Option selectors";
  public static final String SLIDERS_AND_SPINNERS = "Sliders and spinners";
  public static final String SPECIAL_SELECTORS_AND_DISPLAYS = "Special selectors and displays";
  public static final String ACTION_COMPONENTS = "Action components";

  private FormComponentCategories() {
  }
}
