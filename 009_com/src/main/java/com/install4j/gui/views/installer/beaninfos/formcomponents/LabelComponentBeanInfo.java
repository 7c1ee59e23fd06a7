/*
 * Bean info for the single label; its validator accepts a label as long as it has either text or
 * an icon file.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.LabelComponent;

public class LabelComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    private static final Class beanClass = LabelComponent.class;

    public LabelComponentBeanInfo() {
        super("Label", "A single label.", FormComponentCategories.LABELS_AND_SPACERS, null, beanClass);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Fails only when both are empty; for example, an icon with no text passes. The error is
        // attached to labelText.
        if (isEmpty("labelText", bean) && isEmpty("labelIconFile", bean)) {
            throw new BeanValidationException("Text and icon cannot both be empty.", "labelText");
        }
    }
}
