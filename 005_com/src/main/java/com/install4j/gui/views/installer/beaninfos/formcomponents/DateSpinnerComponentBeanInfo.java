/*
 * Adds a date format pattern and an initial date value to the spinner descriptor, both through the
 * inherited spinnerProperty helper. It reports java.util.Date as the value type name.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.DateSpinnerComponent;

import java.util.Date;

public class DateSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {
  private static final Class COMPONENT_CLASS = DateSpinnerComponent.class;

  private static final String INITIAL_VALUE = "initialValue";
  private static final String DATE_FORMAT_PATTERN = "dateFormatPattern";

  public DateSpinnerComponentBeanInfo() {
    super("Spinner of dates",
          "A spinner with date and time values with an optional leading label. " +
          "The user input is saved to a variable.", FormComponentCategories.SLIDERS_AND_SPINNERS, null, COMPONENT_CLASS);

    // Both date properties pass the same extra "dateTime" argument to create, and both go through
    // spinnerProperty rather than a category of their own.
    addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(DATE_FORMAT_PATTERN, getBeanClass(), "Date format pattern",
            "A pattern to format dates for display and input as described in the javadoc of java.text.SimpleDateFormat. " +
            "An example is \"yyyy.MM.dd 'at' HH:mm:ss z\". If empty, a locale-dependent default pattern with date and time components " +
            "will be used.", "dateTime")));

    addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(INITIAL_VALUE, getBeanClass(), "Initial value",
      "The initial value of the spinner.", "dateTime")));
  }

  /**
   * getName yields the fully qualified "java.util.Date".
   */
  @Override
  protected String getValueTypeName() {
    return Date.class.getName();
  }
}
