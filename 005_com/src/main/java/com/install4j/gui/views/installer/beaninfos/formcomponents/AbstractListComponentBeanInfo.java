/*
 * Describes the properties shared by list-style form components: a result variable, the
 * semicolon-separated entries, the initially selected index, horizontal fill and a
 * selection-change script. Subclasses supply the list name, used both as the category and in
 * descriptions, and the wording for the variable. Both are read in this constructor, so they must
 * return constants that do not depend on subclass fields. Validation requires a valid variable and
 * a non-empty entry list.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;

public abstract class AbstractListComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

  private static final String INITIALLY_SELECTED_INDEX = "initiallySelectedIndex";
  private static final String LIST_ENTRIES = "listEntries";
  private static final String FILL_HORIZONTAL = "fillHorizontal";

  private static final String SELECTION_CHANGED_SCRIPT = "selectionChangedScript";

  protected AbstractListComponentBeanInfo(String pTitle, String pDescription, String pCategory, Integer pSortOrder, Class beanClass) {
    super(pTitle, pDescription, pCategory, pSortOrder, beanClass);

    FormComponentUtil.addVariableDescriptor(this, getVariableDescription());

    // getListName is used once as given and again lowercased. For example, "Drop-down list" gives
    // "Drop-down list entries" and "the items in the drop-down list".
    addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(LIST_ENTRIES, getBeanClass(), getListName() + " entries",
      "The items in the " + getListName().toLowerCase() + " as a list separated by semicolons." +
      BeanInfoHelper.listSeparatorHelp("items"), "item")));

    addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(INITIALLY_SELECTED_INDEX, getBeanClass(), "Initially selected index",
      "The zero-based index of the initially selected item in the " + getListName().toLowerCase() + ".")));

    addPropertyDescriptor(applyListCategory(Install4JPropertyDescriptor.create(FILL_HORIZONTAL, getBeanClass(), "Fill horizontal space",
      "If set, the " + getListName().toLowerCase() + " will fill all the available horizontal space, otherwise it will be " +
        "as wide as required for the the widest item.")));

    // This script goes to the user-input category, not the list category. It receives the form
    // environment and the selected item as an Object, and returns void.
    addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(SELECTION_CHANGED_SCRIPT, getBeanClass(), "Selection change script",
            "A script that is executed when the selection is changed by the user. This script is only " +
                    "required for advanced customizations of the form screen. The return type is void.", void.class,
            new ScriptParameter("formEnvironment", FormEnvironment.class),
            new ScriptParameter("selectedItem", Object.class))));
  }

  protected abstract String getListName();

  protected abstract String getVariableDescription();

  protected Install4JPropertyDescriptor applyListCategory(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(getListName());
    return descriptor;
  }

  /**
   * The entry check runs only if validateVariable returns normally, so the variable setting is
   * checked first.
   */
  public void validateBean(Bean bean) throws BeanValidationException {
    FormComponentUtil.validateVariable(bean, this);
    checkNotEmpty(LIST_ENTRIES, bean);
  }
}
