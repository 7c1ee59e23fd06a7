/*
 * Supplies the combo box names to the shared list descriptor, whose variable holds the selected
 * item string, and adds an input verifier descriptor.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.ComboboxComponent;

public class ComboboxComponentBeanInfo extends AbstractListComponentBeanInfo {
  private static final Class COMPONENT_CLASS = ComboboxComponent.class;

  public ComboboxComponentBeanInfo() {
    super("Combo box",
          "A combo box with an optional leading label. " +
          "The user can enter arbitrary text into the combo box. The user selection (the selected item as a string) is saved to a variable.", FormComponentCategories.OPTION_SELECTORS, null, COMPONENT_CLASS);
    // The verifier receives the form environment and the entered text as a String. "combo box" is
    // the lowercased list name.
    FormComponentUtil.addInputVerifierDescriptor(this, getListName().toLowerCase(),
                                                 new ScriptParameter("formEnvironment", FormEnvironment.class),
                                                 new ScriptParameter("text", String.class));
  }

  @Override
  protected String getListName() {
    return "Combo box";
  }

  @Override
  protected String getVariableDescription() {
    return "The variable value will be the selected item string.";
  }
}
