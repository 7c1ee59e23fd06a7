/*
 * Describes the DateSpinnerComponent bean, a spinner over date and time values. It adds a format
 * pattern and an initial value to the spinner properties from its superclass, and reports
 * java.util.Date as its value type name.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.DateSpinnerComponent;

import java.util.Date;

public class DateSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {
    /**
     * Passed to the superclass constructor, which creates descriptors against this bean class.
     */
    private static final Class componentClass = DateSpinnerComponent.class;
    private static final String initialValueProperty = "initialValue";
    private static final String dateFormatPatternProperty = "dateFormatPattern";

    public DateSpinnerComponentBeanInfo() {
        super("Spinner of dates", "A spinner with date and time values with an optional leading label. The user input is saved to a variable.",
                "Sliders and spinners", null, componentClass);

        // The pattern follows java.text.SimpleDateFormat. An empty pattern means a
        // locale-dependent default with both date and time. Like the initial value, it passes
        // "dateTime" as the last create argument.
        addPropertyDescriptor(applySpinnerCategory(Install4JPropertyDescriptor.create(dateFormatPatternProperty, getBeanClass(), "Date format pattern",
                "A pattern to format dates for display and input as described in the javadoc of java.text.SimpleDateFormat. An example is \"yyyy.MM.dd 'at' HH:mm:ss z\". If empty, a locale-dependent default pattern with date and time components will be used.", "dateTime")));
        // Added after the format pattern, so it is listed second in the spinner category.
        addPropertyDescriptor(applySpinnerCategory(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value",
                "The initial value of the spinner.", "dateTime")));
    }

    /**
     * Returns "java.util.Date", the fully qualified class name rather than the simple name.
     */
    @Override
    protected String getValueTypeName() {
        return Date.class.getName();
    }
}
