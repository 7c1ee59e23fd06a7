/*
 * Describes an invisible vertical spacer form component with a single height setting in pixels; it
 * extends FormComponentBeanInfo directly and defines no variable or validation.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.SpacerComponent;

public class SpacerComponentBeanInfo extends FormComponentBeanInfo {
    private static final String heightProperty = "height";

    public SpacerComponentBeanInfo() {
        super("Vertical spacer", "An invisible vertical spacer of configurable height.", "Labels and spacers", null, SpacerComponent.class);

        // Registered without any category helper, unlike the properties of the label-based
        // components.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(heightProperty, getBeanClass(), "Spacer height",
                "The height of the spacer in pixels. The spacer itself is invisible."));
    }

}
