/*
 * Abstract base for text input form components. The constructor adds a variable descriptor, a key
 * validator descriptor and an input verifier descriptor. It then adds the initial text property,
 * unless showsInitialText returns false, and always adds the font property. Subclasses shape this
 * setup through hook methods that run inside this constructor. applyTextCategory files descriptors
 * under whatever getCategoryName returns, and validation checks only the variable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;

public abstract class TextComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    private static final String initialTextPropertyName = "initialText";
    private static final String textFontPropertyName = "textFont";

    /**
     * Every hook called here runs before subclass field initializers, so overrides must not depend
     * on subclass instance fields.
     */
    public TextComponentBeanInfo(String displayName, String shortDescription, Integer toolTipOrderNumber, Class beanClass) {
        super(displayName, shortDescription, "Text fields", toolTipOrderNumber, beanClass);

        FormComponentUtil.addVariableDescriptor(this, getVariableDescription());
        FormComponentUtil.addKeyValidatorDescriptor(this);
        // The category name is lower-cased for the verifier, so "Text field" becomes "text field".
        FormComponentUtil.addInputVerifierDescriptor(this, getCategoryName().toLowerCase(), getInputVerifierParameters());

        if (showsInitialText()) {
            addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(initialTextPropertyName, getBeanClass(), "Initial text", "The initial text in the text field. Can be empty.")));
        }

        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(textFontPropertyName, getBeanClass(), "Font", "The font of the text field. If empty, the default font is used.")));
    }

    /**
     * By default the verifier script receives a single String parameter named text; subclasses may
     * override to supply other parameters.
     */
    protected ScriptParameter[] getInputVerifierParameters() {
        return new ScriptParameter[]{new ScriptParameter("text", String.class)};
    }

    /**
     * Overriding this to return false drops the initial text descriptor from the constructor.
     */
    protected boolean showsInitialText() {
        return true;
    }

    /**
     * Defaults to an empty description for the variable descriptor.
     */
    protected String getVariableDescription() {
        return "";
    }

    protected abstract String getCategoryName();

    /**
     * Sets the category and returns the same descriptor, so subclasses can wrap create calls
     * inline.
     */
    protected Install4JPropertyDescriptor applyTextCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(getCategoryName());
        return propertyDescriptor;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }
}
