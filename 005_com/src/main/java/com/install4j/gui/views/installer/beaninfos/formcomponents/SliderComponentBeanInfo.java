/*
 * Describes an integer slider form component whose value is stored as a java.lang.Integer in a
 * variable. The constructor adds the variable descriptor, then six slider settings: the range, the
 * initial value, major and minor tick spacing, and snapping. sliderProperty places each of them in
 * the "Slider" category. validateBean applies only FormComponentUtil's variable check.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.SliderComponent;

public class SliderComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    private static final Class beanClass = SliderComponent.class;
    
    private static final String minValueProperty = "minValue";
    private static final String maxValueProperty = "maxValue";
    private static final String initialValueProperty = "initialValue";
    private static final String majorTickSpacingProperty = "majorTickSpacing";
    private static final String minorTickSpacingProperty = "minorTickSpacing";
    private static final String snapToTicksProperty = "snapToTicks";

    public SliderComponentBeanInfo() {
        super("Slider", "A slider with an optional leading label. The user input (a java.lang.Integer) is saved to a variable.", "Sliders and spinners", null, beanClass);

        // The type text is written out here rather than derived from a getValueTypeName hook, as
        // SpinnerComponentBeanInfo does.
        FormComponentUtil.addVariableDescriptor(this, "The type of the variable value is java.lang.Integer.");

        addPropertyDescriptor(sliderProperty(Install4JPropertyDescriptor.create(minValueProperty, getBeanClass(), "Minimum value",
                "The minimum value on the left side of the slider.")));
        addPropertyDescriptor(sliderProperty(Install4JPropertyDescriptor.create(maxValueProperty, getBeanClass(), "Maximum value",
                "The maximum value on the right side of the slider.")));
        addPropertyDescriptor(sliderProperty(Install4JPropertyDescriptor.create(initialValueProperty, getBeanClass(), "Initial value",
                "The initial value of the slider.")));
        addPropertyDescriptor(sliderProperty(Install4JPropertyDescriptor.create(majorTickSpacingProperty, getBeanClass(), "Major tick spacing",
                "The spacing between major ticks expressed as a value.")));
        addPropertyDescriptor(sliderProperty(Install4JPropertyDescriptor.create(minorTickSpacingProperty, getBeanClass(), "Minor tick spacing",
                "The spacing between minor ticks expressed as a value.")));
        addPropertyDescriptor(sliderProperty(Install4JPropertyDescriptor.create(snapToTicksProperty, getBeanClass(), "Snap to ticks",
                "If set, the user selection is snapped to the closest tick value.")));
    }

    /**
     * Protected, unlike the private helpers in the radio button classes, so a subclass can put
     * extra descriptors in the same "Slider" category. It returns the descriptor it was given, so
     * calls nest.
     */
    protected Install4JPropertyDescriptor sliderProperty(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Slider");
        return descriptor;
    }
    
    /**
     * The numbers are not cross-checked: a bean with minimum 10, maximum 0 and initial value 50 is
     * not rejected by this method, and neither is a minor tick spacing larger than the major one.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }
}
