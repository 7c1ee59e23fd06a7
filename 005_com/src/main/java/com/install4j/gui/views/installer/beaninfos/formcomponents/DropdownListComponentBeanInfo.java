/*
 * Supplies the names for a list descriptor whose variable holds the selected index as a
 * java.lang.Integer. All properties and validation come from the shared list descriptor.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.runtime.beans.formcomponents.DropdownListComponent;

public class DropdownListComponentBeanInfo extends AbstractListComponentBeanInfo {
  private static final Class COMPONENT_CLASS = DropdownListComponent.class;

  public DropdownListComponentBeanInfo() {
    super("Drop-down list",
          "A drop-down list with an optional leading label. " +
          "The user selection (the selected index as a java.lang.Integer) is saved to a variable.", FormComponentCategories.OPTION_SELECTORS, null, COMPONENT_CLASS);
  }

  /**
   * Also used as the category name for the list properties.
   */
  @Override
  protected String getListName() {
    return "Drop-down list";
  }

  @Override
  protected String getVariableDescription() {
    return "The variable value will be the index of the selected item as a java.lang.Integer.";
  }
}
