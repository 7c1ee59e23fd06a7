/*
 * Describes the date text field to the bean-info framework. The constructor adds four descriptors
 * under "Format" and registers DateType. It then registers an int enumeration mapper whose
 * context, "defaultEnumContext", is the same string passed to the date and time style descriptors,
 * which ties those int properties to the four DateFormat choices.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.formcomponents.DateTextfieldComponent;
import com.install4j.runtime.beans.formcomponents.DateType;

import java.text.DateFormat;
import java.util.Date;

public class DateTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    private static final Class beanClass = DateTextfieldComponent.class;
    private static final String dateTypeProperty = "dateType";
    private static final String dateStyleProperty = "dateStyle";
    private static final String timeStyleProperty = "timeStyle";
    private static final String initialValueProperty = "initialValue";

    public DateTextfieldComponentBeanInfo() {
        super("Text field with date format", "A text field with an optional leading label and a date format. The user input (a java.util.Date) is saved to a variable.", null, beanClass);
        // Each descriptor passes through the inherited setFormatCategory, which sets its category
        // to "Format" and returns the same object so it can be added inline.
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(dateTypeProperty, getBeanClass(), "Date format", "The date format specifies the components of the date that should be editable, i.e. date, time or date and time.")));
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(dateStyleProperty, getBeanClass(), "Date display style", "The date display style specifies the verbosity of the date component.", "defaultEnumContext")));
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(timeStyleProperty, getBeanClass(), "Time display style", "The time display style specifies the verbosity of the time component.", "defaultEnumContext")));
        // The trailing "dateTime" argument is the context given only to the initial-value
        // property, separate from the enum context of the two style properties.
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value", "The initial date in the text field.", "dateTime")));
        BeanInfoRegistrar.registerClasses(new Class[]{DateType.class}, this);
        // Maps int values to labelled DateFormat constants; for example, a style stored as
        // DateFormat.LONG is shown as "Long".
        BeanInfoRegistrar.addEnumerationMapper(new EnumerationMapper() {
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
    protected boolean shouldAddInitialText() {
        // Returns false to the inherited shouldAddInitialText hook; the starting date is set
        // through the initialValue descriptor added in the constructor.
        return false;
    }

    @Override
    protected String getValueClassName() {
        // Fed to the inherited getVariableDescription, giving "The type of the variable value is
        // java.util.Date."
        return Date.class.getName();
    }
}
