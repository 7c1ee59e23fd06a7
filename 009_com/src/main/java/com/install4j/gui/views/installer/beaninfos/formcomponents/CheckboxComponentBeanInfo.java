/*
 * Describes the CheckboxComponent bean: a check box with a leading label that stores its Boolean
 * selection in a variable. It can enable or disable other components on the same form screen.
 * Besides the check box text and initial state, it registers coupling properties that are edited
 * through FormCouplingCustomizer, placed after the property list. validateBean only checks the
 * variable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.gui.views.installer.beaninfos.customizers.FormCouplingCustomizer;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

public class CheckboxComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    private static final Class componentClass = CheckboxComponent.class;
    private static final String checkboxTextProperty = "checkboxText";
    private static final String initiallySelectedProperty = "initiallySelected";
    /**
     * These two coupling properties have no category helper applied. They get help text through
     * BeanInfoRegistrar instead.
     */
    private static final String coupledComponentIdsProperty = "coupledComponentIds";
    private static final String inverseCouplingProperty = "inverseCoupling";

    public CheckboxComponentBeanInfo() {
        // This uses the superclass constructor that takes a customizer class, so
        // FormCouplingCustomizer is registered along with the label properties.
        super("Check box", "A check box with an optional leading label. The user selection (Boolean.TRUE or Boolean.FALSE) is saved to a variable.",
                "Option selectors", null, componentClass, FormCouplingCustomizer.class);

        // The variable is always Boolean.TRUE or Boolean.FALSE, never null, per its description.
        FormComponentUtil.addVariableDescriptor(this, "The variable value will be one of java.lang.Boolean.TRUE or java.lang.Boolean.FALSE, depending on the user selection.");

        addPropertyDescriptor(applyCheckboxCategory(Install4JPropertyDescriptor.create(checkboxTextProperty, getBeanClass(), "Text", "The text of the check box. Can be empty.")));
        addPropertyDescriptor(applyCheckboxCategory(Install4JPropertyDescriptor.create(initiallySelectedProperty, getBeanClass(), "Initially selected", "If set, the check box is initially selected")));
        // The display name and description passed to create are empty strings. setHelpText
        // supplies the title "Coupled components" and the explanation instead.
        addPropertyDescriptor(BeanInfoRegistrar.setHelpText(Install4JPropertyDescriptor.create(coupledComponentIdsProperty, getBeanClass(), "", ""), "Coupled components", "You can select other components on the same form screen which are enabled only if the check box is selected."));
        // When set, the coupling is inverted, so coupled components follow the opposite of the
        // check box's selection state.
        addPropertyDescriptor(BeanInfoRegistrar.setHelpText(Install4JPropertyDescriptor.create(inverseCouplingProperty, getBeanClass(), "", ""), "Inverse coupling", "If set, the coupling of other form components will be inverted with respect to the selection state of the chack box."));
        // The customizer is shown after the properties rather than before them.
        setCustomizerPlacement(CustomizerPlacement.AFTER_PROPERTIES);

    }

    /**
     * Places the text and the initial selection under "Check box", apart from the "Label" group.
     */
    private Install4JPropertyDescriptor applyCheckboxCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Check box");
        return descriptor;
    }

    /**
     * The coupling properties are not validated, so an empty set of coupled components passes.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }
}
