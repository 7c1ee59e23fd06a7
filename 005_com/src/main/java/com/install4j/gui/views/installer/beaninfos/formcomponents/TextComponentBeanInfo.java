/*
 * Supplies the shared setup for text input descriptions. The constructor adds, in order, the
 * variable, key validator, input verifier, an optional initial text and the font descriptors.
 * Along the way it asks overridable hooks for the variable text, the verifier parameters, whether
 * to add initial text, the line mode and the category name. Each descriptor passed through
 * textProperty lands in the category that getCategoryName returns.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;

public abstract class TextComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

    private static final String initialTextProperty = "initialText";
    private static final String textFontProperty = "textFont";

    /**
     * Every hook is called here, before any subclass constructor body runs, so overrides must not
     * depend on subclass instance fields. getCategoryName must not return null, because its result
     * is lowercased for the input verifier descriptor.
     */
    public TextComponentBeanInfo(String name, String description, Integer iconId, Class beanClass) {
        super(name, description, "Text fields", iconId, beanClass);

        FormComponentUtil.addVariableDescriptor(this, getVariableDescription());
        FormComponentUtil.addKeyValidatorDescriptor(this);

        FormComponentUtil.addInputVerifierDescriptor(this, getCategoryName().toLowerCase(), getInputVerifierParameters());

        if (shouldAddInitialText()) {
            addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(initialTextProperty, getBeanClass(), "Initial text", "The initial text in the text field. Can be empty.", getLineMode())));
        }
        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(textFontProperty, getBeanClass(), "Font", "The font of the text field. If empty, the default font is used. Use the font name \"dialog\" for the default label font and a \"0\" size value for the default size.")));
    }

    protected String getLineMode() {
        return null;
    }

    /**
     * The verifier script gets two parameters, formEnvironment and text, in that order; each call
     * builds a new array.
     */
    protected ScriptParameter[] getInputVerifierParameters() {
        return new ScriptParameter[]{
            new ScriptParameter("formEnvironment", FormEnvironment.class),
            new ScriptParameter("text", String.class),
        };
    }

    /**
     * A subclass returning false leaves out the initial text descriptor entirely; the font
     * descriptor is still added.
     */
    protected boolean shouldAddInitialText() {
        return true;
    }

    protected String getVariableDescription() {
        return "";
    }

    protected abstract String getCategoryName();

    protected Install4JPropertyDescriptor textProperty(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getCategoryName());
        return descriptor;
    }
    
    public void validateBean(Bean bean) throws BeanValidationException {
        FormComponentUtil.validateVariable(bean, this);
    }
}
