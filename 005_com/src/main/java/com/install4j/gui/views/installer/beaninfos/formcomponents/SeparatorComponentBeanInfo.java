/*
 * Describes a horizontal separator with an optional label and adds one option that gives the label
 * a special title font and color. The option goes through the inherited applyLabelCategory, with
 * null as its second argument, rather than a category helper of its own, and no validation is
 * defined here.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.SeparatorComponent;

public class SeparatorComponentBeanInfo extends AbstractLabelComponentBeanInfo {
    private static final String specialTitleFontProperty = "specialTitleFont";

    public SeparatorComponentBeanInfo() {
        super("Horizontal separator", "A horizontal separator with an optional label.", "Labels and spacers", null, SeparatorComponent.class);
        addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(specialTitleFontProperty, getBeanClass(), "Use special title font", "If selected, a special font and color are used for the separator label. The actual font depends on the look and feel. This setting overrides all other font settings for the label."), null));
    }
}
