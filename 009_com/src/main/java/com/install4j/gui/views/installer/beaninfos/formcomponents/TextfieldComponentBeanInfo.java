/*
 * Describes the single-line text field form component. It adds only a columns property to the
 * shared text properties and returns "Text field" as its category. The protected constructor lets
 * subclasses reuse the same setup with a different display name and bean class.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.TextfieldComponent;

public class TextfieldComponentBeanInfo extends TextComponentBeanInfo {
    private static final Class textFieldBeanClass = TextfieldComponent.class;

    private static final String columnsPropertyName = "columns";

    public TextfieldComponentBeanInfo() {
        // Delegates with fixed texts, no tooltip order number and the TextfieldComponent class.
        this("Text field", "A text field with an optional leading label. The user input is saved to a variable.", null, textFieldBeanClass);
    }

    protected TextfieldComponentBeanInfo(String displayName, String shortDescription, Integer toolTipOrderNumber, Class beanClass) {
        super(displayName, shortDescription, toolTipOrderNumber, beanClass);

        // A columns value of zero makes the field fill the horizontal space.
        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(columnsPropertyName, getBeanClass(), "Text field columns", "The width of the text field, " +
                "expressed as a multiple of the width of the character 'm'. If zero, the text field will fill the entire horizontal space.")));
    }

    @Override
    protected String getCategoryName() {
        return "Text field";
    }

}
