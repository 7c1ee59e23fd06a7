/*
 * Abstract base for the formatted text field bean infos. It sets a minimum Java version of "1.4",
 * changes the input verifier's script parameters to a validity flag plus text, and offers helpers
 * that file descriptors under "Format". Subclasses supply getValueClassName, which becomes the
 * variable description.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;

public abstract class FormattedTextfieldComponentBeanInfo extends TextfieldComponentBeanInfo {
    private static final String ALLOWS_INVALID_PROPERTY = "allowsInvalid";

    protected FormattedTextfieldComponentBeanInfo(String description, String shortDescription, Integer iconResourceId, Class beanClass) {
        super(description, shortDescription, iconResourceId, beanClass);
        setMinimumJavaVersion("1.4");
    }

    @Override
    protected ScriptParameter[] getInputVerifierParameters() {
        return new ScriptParameter[]{new ScriptParameter("validInput", boolean.class), new ScriptParameter("text", String.class)};
    }

    protected Install4JPropertyDescriptor setFormatCategory(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Format");
        return pd;
    }

    protected void addAllowsInvalidDescriptor() {
        // The help text lowercases whatever getCategoryName returns for the concrete subclass, so
        // its wording follows that subclass's name.
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(ALLOWS_INVALID_PROPERTY, getBeanClass(), "Allow invalid input", "If set, invalid input will be allowed during editing. When the " + getCategoryName().toLowerCase() + " loses focus, invalid input will not be accepted, so the final value is guaranteed to be valid in any case.")));
    }

    protected abstract String getValueClassName();

    @Override
    protected String getVariableDescription() {
        // For example, IntegerTextfieldComponentBeanInfo returns Long's name, which gives "The
        // type of the variable value is java.lang.Long."
        return "The type of the variable value is " + getValueClassName() + ".";
    }
}
