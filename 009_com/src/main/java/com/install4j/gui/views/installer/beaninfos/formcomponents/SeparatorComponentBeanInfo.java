/*
 * Describes the horizontal separator form component. Beyond what AbstractLabelComponentBeanInfo
 * supplies, it adds one property, the special title font flag, which applyLabelCategory files
 * under the label category. The class has no validation of its own.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.SeparatorComponent;

public class SeparatorComponentBeanInfo extends AbstractLabelComponentBeanInfo {
    private static final String specialTitleFontPropertyName = "specialTitleFont";

    public SeparatorComponentBeanInfo() {
        super("Horizontal separator", "A horizontal separator with an optional label.", "Labels and spacers", null,
                SeparatorComponent.class);
        addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(specialTitleFontPropertyName, getBeanClass(), "Use special title font",
                "If selected, a special font and color are used for the separator label. The actual font depends on the look and feel. " +
                        "This setting overrides all other font settings for the label.")));
    }

}
