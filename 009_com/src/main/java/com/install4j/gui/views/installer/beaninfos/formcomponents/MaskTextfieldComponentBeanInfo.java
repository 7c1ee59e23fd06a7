/*
 * Bean info for the masked text field. It registers mask, placeholder, valid-character and
 * invalid-character descriptors, then the shared allow-invalid descriptor and the
 * literal-characters option, all under "Format". It adds a non-empty mask requirement to the
 * inherited validation and declares java.lang.String as the value type.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.MaskTextfieldComponent;

/**
 * BeanInfo class for the form component
 */
public class MaskTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    private static final Class beanClass = MaskTextfieldComponent.class;

    private static final String inputMaskProperty = "inputMask";
    private static final String placeholderCharacterProperty = "placeholderCharacter";
    private static final String valueContainsLiteralCharactersProperty = "valueContainsLiteralCharacters";
    private static final String validCharactersProperty = "validCharacters";
    private static final String invalidCharactersProperty = "invalidCharacters";

    public MaskTextfieldComponentBeanInfo() {
        super("Text field with format mask", "A text field with an optional leading label and an arbitrary format mask. The user input is saved to a variable. The default mask is that of an SSN. For more information, please see the javadoc of javax.swing.text.MaskFormatter.", null, beanClass);
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(inputMaskProperty, getBeanClass(), "Input mask", "The input mask as defined be the javadoc of javax.swing.text.MaskFormatter.")));
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(placeholderCharacterProperty, getBeanClass(), "Placeholder character", "The character that is displayed for empty characters of the input mask that still have to be filled out by the user.")));
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(validCharactersProperty, getBeanClass(), "Valid characters", "If not empty, this string defines the characters that are valid for user input.")));
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(invalidCharactersProperty, getBeanClass(), "Invalid characters", "If not empty, this string defines the characters that are invalid for user input.")));
        // Placed between the character descriptors and the literal-characters option, so the
        // descriptors are registered in that order.
        addAllowsInvalidDescriptor();
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(valueContainsLiteralCharactersProperty, getBeanClass(), "Return literal characters", "If set, the value that is saved to the variable contains literal characters defined in the input mask.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The inherited checks run first, so any failure there is thrown before the mask is looked
        // at.
        super.validateBean(bean);
        // An empty inputMask fails here even when every other property is set.
        checkNotEmpty(inputMaskProperty, bean);
    }

    @Override
    protected String getValueClassName() {
        // Gives "java.lang.String" to the inherited variable description.
        return String.class.getName();
    }
}
