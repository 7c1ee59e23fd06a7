/*
 * Bean info for the wrapping multi-line label. It extends FormComponentBeanInfo directly rather
 * than the label base, adds text, color and font descriptors under its own "Label" category, and
 * requires non-empty text.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;

public class MultilineLabelComponentBeanInfo extends FormComponentBeanInfo implements BeanValidator {
    private static final Class beanClass = MultilineLabelComponent.class;
    private static final String LABEL_TEXT_PROPERTY = "labelText";
    private static final String labelColorProperty = "labelColor";
    private static final String labelFontProperty = "labelFont";

    public MultilineLabelComponentBeanInfo() {
        super("Multi-line label", "A multi-line label that wraps text as needed.", FormComponentCategories.LABELS_AND_SPACERS, null, beanClass);
        // The "multiline" context argument is passed only for the text property.
        addPropertyDescriptor(setLabelCategory(Install4JPropertyDescriptor.create(LABEL_TEXT_PROPERTY, getBeanClass(), "Text", "The text of the label.", "multiline")));
        addPropertyDescriptor(setLabelCategory(Install4JPropertyDescriptor.create(labelColorProperty, getBeanClass(), "Font color", "The color of the label font. If empty, the default color will be used.")));
        addPropertyDescriptor(setLabelCategory(Install4JPropertyDescriptor.create(labelFontProperty, getBeanClass(), "Font", "The font of the label. If empty, the default font is used.")));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Unlike LabelComponentBeanInfo, there is no icon alternative, so empty text always fails
        // validation.
        checkNotEmpty(LABEL_TEXT_PROPERTY, bean);
    }

    /**
     * Private category helper; it mutates the descriptor and returns the same object for inline
     * use.
     */
    private Install4JPropertyDescriptor setLabelCategory(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Label");
        return pd;
    }
}
