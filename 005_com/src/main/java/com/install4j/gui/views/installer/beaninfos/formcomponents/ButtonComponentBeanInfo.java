/*
 * Describes the button form component: a button text, a button icon image and an action script,
 * all in the "Button" category, next to the inherited leading-label properties. Unlike the list
 * and chooser descriptors, it registers no result variable. Validation requires at least one of
 * text or icon, plus an action script.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.formcomponents.ButtonComponent;

public class ButtonComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
  /**
   * Passed to the superclass constructor as the bean class.
   */
  private static final Class COMPONENT_CLASS = ButtonComponent.class;


  /**
   * These names are used both to create the descriptors and by validateBean, so a rename must
   * change both places.
   */
  private static final String BUTTON_TEXT = "buttonText";
  private static final String BUTTON_ICON_FILE = "buttonIconFile";

  private static final String ACTION_SCRIPT = "actionScript";

  public ButtonComponentBeanInfo() {
    super("Button",
          "A standard button with an optional leading label. " +
          "When the user clicks on the button, an action script is executed.", FormComponentCategories.ACTION_COMPONENTS, null, COMPONENT_CLASS);

    addPropertyDescriptor(applyButtonCategory(Install4JPropertyDescriptor.create(BUTTON_TEXT,
                                                                                 getBeanClass(), "Button text",
                                                                                 "The text that is displayed on the button. " +
                                                                                 "Can be empty if the button icon is set.")));
    addPropertyDescriptor(applyButtonCategory(FilePropertyDescriptor.create(BUTTON_ICON_FILE, getBeanClass(),
                                                                            "Button icon",
                                                                            "The icon displayed on the button. " +
                                                                            "Can be empty if the button text is set.",
                                                                            FileSelectionMode.FILES_ONLY,
                                                                            BeanInfoHelper.IMAGE_EXTENSIONS,
                                                                            "Image files")));

    // The script gets only the form environment as a parameter and returns void. The "action" code
    // gallery tag is set before the category is applied and the descriptor is added.
    ScriptPropertyDescriptor scriptDescriptor =
      ScriptPropertyDescriptor.create(ACTION_SCRIPT, getBeanClass(), "Action script",
                                      "The script that is executed when the button is clicked by the " +
                                      "user. The return type is void.",
                                      void.class,
                                      new ScriptParameter("formEnvironment", FormEnvironment.class));
    scriptDescriptor.setCodeGalleryTags("action");
    addPropertyDescriptor(applyButtonCategory(scriptDescriptor));
  }

  public void validateBean(Bean bean) throws BeanValidationException {
    // Text and icon may each be empty on their own, but not both. A bean with an icon set and
    // empty text passes this check.
    if (isEmpty(BUTTON_TEXT, bean) && isEmpty(BUTTON_ICON_FILE, bean)) {
      throw new BeanValidationException("Please enter either a button text or a button icon.");    
    }

    // This line is reached only when text or icon is present. A bean missing all three therefore
    // fails on the text-or-icon message first.
    checkNotEmpty(ACTION_SCRIPT, bean);
  }

  private Install4JPropertyDescriptor applyButtonCategory(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory("Button");
    return descriptor;
  }
}
