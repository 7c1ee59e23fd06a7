/*
 * Describes a radio button group form component whose selected index is stored as an Integer in a
 * variable. The constructor first adds the variable descriptor, then three properties that
 * radioProperty groups under "Radio buttons". Last, it registers AxisType with BeanInfoHelper for
 * the axis property. validateBean, required by BeanValidator, runs FormComponentUtil's variable
 * check and then requires a non-empty label list.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.RadiobuttonsComponent;

public class RadiobuttonsComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

    private static final Class beanClass = RadiobuttonsComponent.class;

    private static final String radioButtonLabelsProperty = "radioButtonLabels";
    private static final String initiallySelectedIndexProperty = "initiallySelectedIndex";
    /**
     * Public, unlike the other two property names, so code outside this class can refer to the
     * axis property by this name.
     */
    public static final String axisTypeProperty = "axisType";

    public RadiobuttonsComponentBeanInfo() {
        super("Radio button group", "A number of radio buttons in a common button group with an optional leading label. The user selection (the selected index as a java.lang.Integer) is saved to a variable.", "Option selectors", null, beanClass);

        FormComponentUtil.addVariableDescriptor(this, "The variable value will be the index of the selected radio button as a java.lang.Integer.");

        addPropertyDescriptor(radioProperty(Install4JPropertyDescriptor.create(radioButtonLabelsProperty, getBeanClass(), "Radio button labels", "The labels of all the radio buttons as a list separated by semicolons.", "label")));
        addPropertyDescriptor(radioProperty(Install4JPropertyDescriptor.create(initiallySelectedIndexProperty, getBeanClass(), "Initially selected index", "The zero-based index of the initially selected radio button.")));
        addPropertyDescriptor(radioProperty(Install4JPropertyDescriptor.create(axisTypeProperty, getBeanClass(), "Axis", "The direction along which the radio buttons will be laid out.")));

        BeanInfoHelper.registerMappersAndDelegates(new Class[]{AxisType.class}, this);
    }

    /**
     * Sets the category on the descriptor it receives and returns that same object, so each call
     * can be nested inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor radioProperty(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Radio buttons");
        return descriptor;
    }

    
    /**
     * If the variable check throws, the label check is never reached. The initially selected index
     * is not compared with the number of labels here: labels "Yes;No" with index 5 are not
     * rejected by this method for that reason.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
        checkNotEmpty(radioButtonLabelsProperty, bean);
    }
}
