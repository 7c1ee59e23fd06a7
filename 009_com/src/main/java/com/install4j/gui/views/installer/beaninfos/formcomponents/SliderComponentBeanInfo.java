/*
 * Describes the slider form component. The constructor adds a variable descriptor that states the
 * value is an Integer. It then adds six slider properties: the minimum and maximum, the initial
 * value, the major and minor tick spacing, and snap to ticks, each placed in the "Slider"
 * category. Validation checks only the variable settings. No relation between minimum, maximum and
 * initial value is enforced here, so a minimum of 10 with a maximum of 5 passes validateBean.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.SliderComponent;

public class SliderComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    /**
     * Static, so it can be handed to the super constructor before the instance exists.
     */
    private static final Class sliderBeanClass = SliderComponent.class;

    private static final String minValuePropertyName = "minValue";
    private static final String maxValuePropertyName = "maxValue";

    private static final String initialValuePropertyName = "initialValue";

    private static final String majorTickSpacingPropertyName = "majorTickSpacing";
    private static final String minorTickSpacingPropertyName = "minorTickSpacing";
    private static final String snapToTicksPropertyName = "snapToTicks";

    public SliderComponentBeanInfo() {
        super("Slider", "A slider with an optional leading label. The user input (a java.lang.Integer) is saved to a variable.",
                "Sliders and spinners", null, sliderBeanClass);

        // The description text names the value type the slider writes to its variable.
        FormComponentUtil.addVariableDescriptor(this, "The type of the variable value is java.lang.Integer.");

        addPropertyDescriptor(applySliderCategory(Install4JPropertyDescriptor.create(minValuePropertyName, getBeanClass(),
                "Minimum value", "The minimum value on the left side of the slider.")));

        addPropertyDescriptor(applySliderCategory(Install4JPropertyDescriptor.create(maxValuePropertyName, getBeanClass(),
                "Maximum value", "The maximum value on the right side of the slider.")));

        addPropertyDescriptor(applySliderCategory(Install4JPropertyDescriptor.create(initialValuePropertyName, getBeanClass(),
                "Initial value", "The initial value of the slider.")));

        addPropertyDescriptor(applySliderCategory(Install4JPropertyDescriptor.create(majorTickSpacingPropertyName, getBeanClass(),
                "Major tick spacing", "The spacing between major ticks expressed as a value.")));

        addPropertyDescriptor(applySliderCategory(Install4JPropertyDescriptor.create(minorTickSpacingPropertyName, getBeanClass(),
                "Minor tick spacing", "The spacing between minor ticks expressed as a value.")));

        addPropertyDescriptor(applySliderCategory(Install4JPropertyDescriptor.create(snapToTicksPropertyName, getBeanClass(),
                "Snap to ticks", "If set, the user selection is snapped to the closest tick value.")));
    }

    /**
     * Sets the category and returns the same descriptor for inline use. Being protected, it lets
     * subclasses file their own descriptors under "Slider".
     */
    protected Install4JPropertyDescriptor applySliderCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Slider");
        return propertyDescriptor;
    }

    /**
     * Only the variable settings are checked; none of the numeric slider properties are validated.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }
}
