/*
 * Static helpers that form-component bean infos call to attach shared descriptors to a
 * FormComponentBeanInfo and to validate a bean against them. Each add method creates a descriptor
 * for that bean info's own bean class and registers it there. Every add method except the
 * fill-vertical one routes the descriptor through categoryUserInput, which sets "User input" and
 * returns the same instance so calls can be nested. validateVariable and addVariableDescriptor
 * share the VARIABLE_NAME_PROPERTY constant, so the check targets exactly the property that was
 * registered.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;

public class FormComponentUtil {
    private static final String VARIABLE_NAME_PROPERTY = "variableName";
    private static final String KEY_VALIDATOR_PROPERTY = "keyValidator";
    private static final String INPUT_VERIFIER_PROPERTY = "inputVerifier";

    public static void addVariableDescriptor(FormComponentBeanInfo beanInfo) {
        // Delegates with an empty suffix, so the help text ends with the fixed sentence followed
        // by a trailing space.
        addVariableDescriptor(beanInfo, "");
    }

    public static void addVariableDescriptor(FormComponentBeanInfo beanInfo, String variableDescription) {
        // The caller's text is appended right after the fixed sentence, e.g. "...the user input is
        // assigned. The variable value will be the index...".
        beanInfo.addPropertyDescriptor(categoryUserInput(Install4JPropertyDescriptor.create(
                VARIABLE_NAME_PROPERTY, beanInfo.getBeanClass(), "Variable name", "The name of the variable to which the user input is assigned. " + variableDescription)));
    }

    public static Install4JPropertyDescriptor categoryUserInput(Install4JPropertyDescriptor descriptor) {
        // Mutates the given descriptor and returns that same object, which lets it wrap a
        // create(...) call inline.
        descriptor.setPropertyCategory("User input");
        return descriptor;
    }

    public static void validateVariable(Bean bean, FormComponentBeanInfo beanInfo) throws BeanValidationException {
        // Only variableName is checked here; any failure surfaces as the BeanValidationException
        // that checkNotEmpty throws.
        beanInfo.checkNotEmpty(VARIABLE_NAME_PROPERTY, bean);
    }

    public static void addKeyValidatorDescriptor(FormComponentBeanInfo beanInfo) {
        // The script must return a primitive boolean and receives four parameters: the pressed
        // key's char, its key code, the current text and the insert position.
        beanInfo.addPropertyDescriptor(categoryUserInput(ScriptPropertyDescriptor.create(KEY_VALIDATOR_PROPERTY, beanInfo.getBeanClass(), "Key validation expression",
                "An expression or script that validated each key that is pressed in this component by the user.",
                java.lang.Boolean.TYPE,
                new ScriptParameter[] {
                        new ScriptParameter("keyChar", java.lang.Character.TYPE),
                        new ScriptParameter("keyCode", Integer.TYPE),
                        new ScriptParameter("text", String.class),
                        new ScriptParameter("insertIndex", Integer.TYPE)
                })));
    }

    /**
     * componentName is spliced into the help text twice, after "the", so it must read as a noun
     * phrase. The varargs parameters go to the script descriptor unchanged, and the return type is
     * fixed to boolean.
     */
    public static void addInputVerifierDescriptor(FormComponentBeanInfo beanInfo, String componentName, ScriptParameter... parameters) {
        beanInfo.addPropertyDescriptor(categoryUserInput(ScriptPropertyDescriptor.create(INPUT_VERIFIER_PROPERTY, beanInfo.getBeanClass(), "Input validation expression",
                "An expression or script that validates the user input when the " + componentName + " loses the focus. If the expression returns false, the focus remains in the " + componentName + ". In that case you should display an error message.",
                java.lang.Boolean.TYPE, parameters)));
    }

    /**
     * Adds the fill-vertical option under the component's own category.
     */
    public static void addFillVerticalDescriptor(FormComponentBeanInfo beanInfo, String categoryName) {
        Install4JPropertyDescriptor descriptor = Install4JPropertyDescriptor.create("fillVertical", beanInfo.getBeanClass(), "Fill vertical space",
                "If set, the component takes all vertical space that the form has left.");
        // The category comes from the caller instead of categoryUserInput, so this option sits
        // with the component's own properties.
        descriptor.setPropertyCategory(categoryName);
        beanInfo.addPropertyDescriptor(descriptor);
    }

    /**
     * A sentence for the help text of a text property that may hold a mnemonic, e.g. for the
     * "title" of a "tab".
     */
    public static String getMnemonicHelp(String propertyName, String componentName) {
        // The returned fragment is HTML: it opens a <p> paragraph and writes the ampersand as the
        // &amp; entity.
        return "<p>To give the " + componentName + " a mnemonic key, put an ampersand (&amp;) before the mnemonic character in the " + propertyName + ".";
    }
}
