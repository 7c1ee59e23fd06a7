/*
 * Describes a password field form component by reusing the text field descriptors and adding one
 * option that writes an encoded value to the response file. Overriding getCategoryName moves every
 * text property into a "Password field" category, including the inherited columns, font and
 * initial text.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.PasswordComponent;

public class PasswordComponentBeanInfo extends TextfieldComponentBeanInfo {
    private static final Class beanClass = PasswordComponent.class;
    private static final String writeToResponseFileProperty = "writeToResponseFile";

    public PasswordComponentBeanInfo() {
        super("Password field", "A password text field with an optional leading label. The user input is displayed with '*' characters. The user input is saved to a variable.", null, beanClass);
        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(writeToResponseFileProperty, getBeanClass(), "Write encoded value to response file", "Write an encoded value of the entered password to the response file. Note that the encoding only prevents casual observation of the password. Do not enable if you require strict security for the password.")));
    }

    /**
     * This runs while the superclass constructors execute. textProperty and the input verifier
     * setup therefore already see "Password field", lowercased there to "password field", before
     * this constructor's body starts.
     */
    @Override
    protected String getCategoryName() {
        return "Password field";
    }
}
