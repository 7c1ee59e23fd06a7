/*
 * Describes a text field whose value is a java.util.Date. Its properties cover which date parts
 * are editable, the date and time display styles and an initial date, all in the text-field
 * category. It registers mappers for the DateType enumeration and an int mapper that turns style
 * numbers into the names Short, Medium, Long and Full. It reports a non-numeric format and
 * java.util.Date as the value class.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.formcomponents.DateTextfieldComponent;
import com.install4j.runtime.beans.formcomponents.DateType;

import java.text.DateFormat;
import java.util.Date;

public class DateTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {

  private static final Class COMPONENT_CLASS = DateTextfieldComponent.class;

  private static final String DATE_TYPE = "dateType";
  private static final String DATE_STYLE = "dateStyle";
  private static final String TIME_STYLE = "timeStyle";
  private static final String INITIAL_VALUE = "initialValue";

  public DateTextfieldComponentBeanInfo() {
    super("Text field with date format",
          "A text field with an optional leading label and a date format. " +
          "The user input (a java.util.Date) is saved to a variable.", null, COMPONENT_CLASS);

    addPropertyDescriptor(applyTextfieldCategory(Install4JPropertyDescriptor.create(DATE_TYPE, getBeanClass(), "Date format",
      "The date format specifies the components of the date that should be editable, i.e. date, time or date and time.")));

    // "defaultEnumContext" is the same string the int mapper returns from getContext. This ties
    // the two int style properties to the Short-to-Full entries.
    addPropertyDescriptor(applyTextfieldCategory(Install4JPropertyDescriptor.create(DATE_STYLE, getBeanClass(), "Date display style",
      "The date display style specifies the verbosity of the date component.", "defaultEnumContext")));

    addPropertyDescriptor(applyTextfieldCategory(Install4JPropertyDescriptor.create(TIME_STYLE, getBeanClass(), "Time display style",
      "The time display style specifies the verbosity of the time component.", "defaultEnumContext")));

    addPropertyDescriptor(applyTextfieldCategory(Install4JPropertyDescriptor.create(INITIAL_VALUE, getBeanClass(), "Initial value",
      "The initial date in the text field.", "dateTime")));

    // The DateType mappers are registered through BeanInfoHelper, with this descriptor passed
    // along.
    BeanInfoHelper.registerMappersAndDelegates(new Class[]{DateType.class}, this);

    // The entries use the DateFormat constants, so the stored number is the style value. For
    // example, "Short" stores DateFormat.SHORT (3) and "Full" stores DateFormat.FULL (0).
    BeanInfoHelper.addEnumerationMapper(new EnumerationMapper() {
      public Class getEnumerationClass() {
        return int.class;
      }

      public EnumerationMapEntry[] getEnumerationMapEntries() {
        return new EnumerationMapEntry[]{
          new EnumerationMapEntry("Short", DateFormat.SHORT),
          new EnumerationMapEntry("Medium", DateFormat.MEDIUM),
          new EnumerationMapEntry("Long", DateFormat.LONG),
          new EnumerationMapEntry("Full", DateFormat.FULL),
        };
      }

      public String getContext() {
        return "defaultEnumContext";
      }
    }, this);
  }

  @Override
  protected boolean isNumericFormat() {
    return false;  
  }

  @Override
  protected String getValueClassName() {
    return Date.class.getName();
  }
}
