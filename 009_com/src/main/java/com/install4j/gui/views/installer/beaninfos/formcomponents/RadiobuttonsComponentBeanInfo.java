/*
 * Describes the radio button group form component to the bean framework. The constructor first
 * adds a variable descriptor whose value is the selected index. It then adds three properties: the
 * labels, the initially selected index and the axis. applyRadioCategory places each of them in the
 * "Radio buttons" category, and AxisType is registered with BeanInfoRegistrar against this bean
 * info. Validation checks the variable settings first and then requires the labels property to be
 * non-empty, so a group without labels is rejected.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.RadiobuttonsComponent;

public class RadiobuttonsComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    /**
     * Static, so it can be passed to the super constructor call, where instance fields cannot be
     * used yet.
     */
    private static final Class radioButtonsBeanClass = RadiobuttonsComponent.class;

    /**
     * These names are resolved against getBeanClass() by Install4JPropertyDescriptor.create, and
     * the labels name is reused in validateBean, so both uses must name the same bean property.
     */
    private static final String labelsPropertyName = "radioButtonLabels";
    private static final String selectedIndexPropertyName = "initiallySelectedIndex";
    public static final String axisTypePropertyName = "axisType";

    public RadiobuttonsComponentBeanInfo() {
        super("Radio button group", "A number of radio buttons in a common button group " +
                "with an optional leading label. The user selection (the selected index as a java.lang.Integer) is saved to a variable.",
                "Option selectors", null, radioButtonsBeanClass);

        FormComponentUtil.addVariableDescriptor(this, "The variable value will be the index of the selected radio button as a java.lang.Integer.");

        addPropertyDescriptor(applyRadioCategory(Install4JPropertyDescriptor.create(labelsPropertyName, getBeanClass(),
                "Radio button labels", "The labels of all the radio buttons as a list separated by semicolons.", "label")));

        addPropertyDescriptor(applyRadioCategory(Install4JPropertyDescriptor.create(selectedIndexPropertyName, getBeanClass(),
                "Initially selected index", "The zero-based index of the initially selected radio button.")));

        addPropertyDescriptor(applyRadioCategory(Install4JPropertyDescriptor.create(axisTypePropertyName, getBeanClass(),
                "Axis", "The direction along which the radio buttons will be laid out.")));

        BeanInfoRegistrar.registerClasses(new Class[]{AxisType.class}, this);
    }

    /**
     * Sets the category and returns the same descriptor, so it can wrap the create call inline
     * inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor applyRadioCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Radio buttons");
        return propertyDescriptor;
    }

    /**
     * The variable check runs before the labels check, so a bean with both problems reports the
     * variable error first.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
        checkNotEmpty(labelsPropertyName, bean);
    }
}
