/*
 * Describes an integer spinner form component for the installer editor: its name, description and
 * group, plus four settings (minimum, maximum, initial value and step size) that spinnerProperty
 * files under the "Spinner" category. The SpinnerComponentBeanInfo constructor builds the variable
 * descriptor and does the validation, so this class only supplies the value type through
 * getValueTypeName.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.NumberSpinnerComponent;

public class NumberSpinnerComponentBeanInfo extends  SpinnerComponentBeanInfo {
    private static final Class beanClass = NumberSpinnerComponent.class;

    private static final String minValueProperty = "minValue";
    private static final String maxValueProperty = "maxValue";
    private static final String initialValueProperty = "initialValue";
    private static final String stepSizeProperty = "stepSize";

    public NumberSpinnerComponentBeanInfo() {
        super("Spinner of integer values", "A spinner with integer values with an optional leading label. The user input is saved to a variable.", "Sliders and spinners", null, beanClass);
        addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(minValueProperty, getBeanClass(), "Minimum value",
                "The minimum value on the left side of the spinner.")));
        addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(maxValueProperty, getBeanClass(), "Maximum value",
                "The maximum value on the right side of the spinner.")));
        addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value",
                "The initial value of the spinner.")));
        addPropertyDescriptor(spinnerProperty(Install4JPropertyDescriptor.create(stepSizeProperty, getBeanClass(), "Step size",
                "The step size for the spinner.")));
    }

    /**
     * SpinnerComponentBeanInfo calls this from its constructor before this class's constructor
     * body runs, so it returns a constant. With "java.lang.Integer" the variable text becomes "The
     * type of the variable value is java.lang.Integer."
     */
    @Override
    protected String getValueTypeName() {
        return Integer.class.getName();
    }
}
