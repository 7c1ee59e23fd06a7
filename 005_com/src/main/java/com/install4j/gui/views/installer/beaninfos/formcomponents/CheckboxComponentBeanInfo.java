/*
 * Describes the check box form component: a Boolean result variable, the box text, the initial
 * selection and a selection script. It also adds coupling properties from
 * CoupledComponentsCustomizer. It uses the constructor that takes a customizer class, here
 * CheckboxCustomizer. Validation checks only the variable setting.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.customizer.CheckboxCustomizer;
import com.install4j.gui.views.installer.beaninfos.customizer.CoupledComponentsCustomizer;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

public class CheckboxComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

  private static final Class COMPONENT_CLASS = CheckboxComponent.class;

  private static final String CHECKBOX_TEXT = "checkboxText";
  private static final String INITIALLY_SELECTED = "initiallySelected";
  private static final String SELECTION_SCRIPT = "selectionScript";

  public CheckboxComponentBeanInfo() {
    super("Check box",
          "A check box with an optional leading label. " +
          "The user selection (Boolean.TRUE or Boolean.FALSE) is saved to a variable.", FormComponentCategories.OPTION_SELECTORS, null, COMPONENT_CLASS, CheckboxCustomizer.class);

    // The variable descriptor comes right after the inherited label properties and before the
    // check-box properties.
    FormComponentUtil.addVariableDescriptor(this, "The variable value will be one of java.lang.Boolean.TRUE or java.lang.Boolean.FALSE, depending on the user " +
                                                  "selection.");

    addPropertyDescriptor(applyCheckboxCategory(Install4JPropertyDescriptor.create(CHECKBOX_TEXT,
                                                                                   getBeanClass(), "Text",
                                                                                   "The text of the check box. Can be empty.")));

    addPropertyDescriptor(applyCheckboxCategory(Install4JPropertyDescriptor.create(INITIALLY_SELECTED,
                                                                                   getBeanClass(), "Initially selected",
                                                                                   "If set, the check box is initially selected")));

    // The script gets the form environment and the new state as a primitive boolean, and returns
    // void.
    addPropertyDescriptor(applyCheckboxCategory(ScriptPropertyDescriptor.create(SELECTION_SCRIPT, getBeanClass(), "Selection script",
            "The script that is executed when the selection state of the check box is changed " +
                    "by the user. The return type is void.", void.class,
            new ScriptParameter("formEnvironment", FormEnvironment.class),
            new ScriptParameter("selected", boolean.class))));

    // The coupling properties are added last, after all check-box properties, with "check box"
    // passed as the component wording.
    CoupledComponentsCustomizer.addCouplingProperties(this, "check box");
  }

  /**
   * Every check-box property, including the selection script, goes under "Check box", the same
   * string as the component title.
   */
  private Install4JPropertyDescriptor applyCheckboxCategory(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory("Check box");
    return descriptor;
  }

  public void validateBean(Bean bean) throws BeanValidationException {
    FormComponentUtil.validateVariable(bean, this);
  }
}
