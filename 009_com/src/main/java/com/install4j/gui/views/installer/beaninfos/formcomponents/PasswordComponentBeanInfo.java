/*
 * Bean info for the password field. It reuses the text field bean info, adds a response-file
 * option through the inherited applyTextCategory, and overrides the category name.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.PasswordComponent;

/**
 * BeanInfo class for the form component
 */
public class PasswordComponentBeanInfo extends TextfieldComponentBeanInfo {
    private static final Class beanClass = PasswordComponent.class;
    private static final String writeToResponseFileProperty = "writeToResponseFile";

    public PasswordComponentBeanInfo() {
        super("Password field", "A password text field with an optional leading label. The user input is displayed with '*' characters. The user input is saved to a variable.", null, beanClass);
        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(writeToResponseFileProperty, getBeanClass(), "Write encoded value to response file", "Write an encoded value of the entered password to the response file. Note that the encoding only prevents casual observation of the password. Do not enable if you require strict security for the password.")));
    }

    @Override
    protected String getCategoryName() {
        // Replaces the inherited category name with "Password field" for this component.
        return "Password field";
    }


}
