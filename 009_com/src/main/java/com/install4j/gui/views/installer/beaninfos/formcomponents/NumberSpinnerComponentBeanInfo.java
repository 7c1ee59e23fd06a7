/*
 * Bean info for the integer spinner. It adds minimum, maximum, initial and step-size descriptors
 * through the inherited applySpinnerCategory and declares java.lang.Integer as the value type.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.NumberSpinnerComponent;

public class NumberSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {
    private static final Class beanClass = NumberSpinnerComponent.class;
    private static final String minValueProperty = "minValue";
    private static final String maxValueProperty = "maxValue";
    private static final String initialValueProperty = "initialValue";
    private static final String stepSizeProperty = "stepSize";

    public NumberSpinnerComponentBeanInfo() {
        super("Spinner of integer values", "A spinner with integer values with an optional leading label. The user input is saved to a variable.", "Sliders and spinners", null, beanClass);

        // The four numeric descriptors are registered in the order minimum, maximum, initial
        // value, step size.
        addPropertyDescriptor(applySpinnerCategory(Install4JPropertyDescriptor.create(minValueProperty, getBeanClass(), "Minimum value", "The minimum value on the left side of the spinner.")));
        addPropertyDescriptor(applySpinnerCategory(Install4JPropertyDescriptor.create(maxValueProperty, getBeanClass(), "Maximum value", "The maximum value on the right side of the spinner.")));
        addPropertyDescriptor(applySpinnerCategory(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value", "The initial value of the spinner.")));
        addPropertyDescriptor(applySpinnerCategory(Install4JPropertyDescriptor.create(stepSizeProperty, getBeanClass(), "Step size", "The step size for the spinner.")));
    }

    @Override
    protected String getValueTypeName() {
        // Gives "java.lang.Integer" to the inherited spinner logic, where the enumerated spinner
        // gives java.lang.String.
        return Integer.class.getName();
    }
}
