/*
 * Describes the editable properties shared by file and directory chooser form components, and
 * builds their display names and category from the type name a subclass supplies. The superclass
 * constructor adds the label properties first; this constructor then adds a String variable
 * descriptor, followed by the initial-file and manual-entry properties, both in the chooser
 * category. Validation checks only the variable setting.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class AbstractFileChooserComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

  private static final String INITIAL_FILE = "initialFile";
  private static final String MANUAL_ENTRY_ALLOWED = "manualEntryAllowed";

  public AbstractFileChooserComponentBeanInfo(String pTitle, String pDescription, String pCategory, Integer pSortOrder, Class beanClass) {
    super(pTitle, pDescription, pCategory, pSortOrder, beanClass);
    FormComponentUtil.addVariableDescriptor(this, "The type of the variable value is java.lang.String.");

    // getTypeName runs here, before the subclass fields are set, so implementations must return a
    // constant. For example, "Directory" gives "Initial directory".
    String typeName = getTypeName().toLowerCase();

    addPropertyDescriptor(applyChooserCategory(Install4JPropertyDescriptor.create(INITIAL_FILE, getBeanClass(), "Initial " + typeName,
      "The initially selected " + typeName + ". Can be empty.")));

    addPropertyDescriptor(applyChooserCategory(Install4JPropertyDescriptor.create(MANUAL_ENTRY_ALLOWED, getBeanClass(), "Manual entry allowed",
      "If selected, the user can enter the " + typeName + " manually in the text field. " +
      "Otherwise, the text field is disabled.")));
  }

  protected abstract String getTypeName();

  public void validateBean(Bean bean) throws BeanValidationException {
    FormComponentUtil.validateVariable(bean, this);
  }

  protected Install4JPropertyDescriptor applyChooserCategory(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(getChooserCategory());
    return descriptor;
  }

  /**
   * The type name is not lowercased here, so "File" gives the category "File chooser".
   */
  private String getChooserCategory() {
    return getTypeName() + " chooser";
  }
}
