/*
 * Describes a standalone radio button that writes a fixed string to a variable when selected; its
 * description says that several instances sharing one variable name act as a group. The
 * constructor passes RadioButtonCustomizer to the superclass and adds the variable descriptor. It
 * files the label and initial-selection properties under "Radio button" and puts the variable
 * value in the user input category through FormComponentUtil.categoryUserInput.
 * CoupledComponentsCustomizer then adds its coupling properties, using the words "radio button".
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.customizer.CoupledComponentsCustomizer;
import com.install4j.gui.views.installer.beaninfos.customizer.RadioButtonCustomizer;
import com.install4j.runtime.beans.formcomponents.SingleRadiobuttonComponent;

public class SingleRadiobuttonComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

    private static final Class beanClass = SingleRadiobuttonComponent.class;

    private static final String radioButtonLabelProperty = "radioButtonLabel";
    private static final String initiallySelectedProperty = "initiallySelected";
    /**
     * Public, unlike the other two property names, so it can be referenced from outside this
     * class.
     */
    public static final String variableValueProperty = "variableValue";

    public SingleRadiobuttonComponentBeanInfo() {
        super("Single radio button", "A single radio button with an optional leading label. If selected, a specified string is saved to a variable. If you place multiple instances of this form component on a form screen and give them the same variable name, they will form a radio button group.", "Option selectors", null, beanClass, RadioButtonCustomizer.class);

        FormComponentUtil.addVariableDescriptor(this, "The variable value will be the string defined below.");

        addPropertyDescriptor(radioButtonProperty(Install4JPropertyDescriptor.create(radioButtonLabelProperty, getBeanClass(), "Radio button label", "The text of the radio button.")));
        addPropertyDescriptor(radioButtonProperty(Install4JPropertyDescriptor.create(initiallySelectedProperty, getBeanClass(), "Initially selected", "If selected, the radio button will be initially selected.")));
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(variableValueProperty, getBeanClass(), "Variable value", "The value that should be witten to the variable if this radio button is selected.")));

        CoupledComponentsCustomizer.addCouplingProperties(this, "radio button");
    }
    
    /**
     * Returns the same descriptor it was given, after setting its category, so the call nests
     * inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor radioButtonProperty(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Radio button");
        return descriptor;
    }

    
    /**
     * The checks run in a fixed order: variable, label, then variable value. If one throws, the
     * later ones do not run. A bean with both an empty label and an empty variable value therefore
     * reports only the label.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
        checkNotEmpty(radioButtonLabelProperty, bean);
        checkNotEmpty(variableValueProperty, bean);
    }
}
