/*
 * Describes a single-line text field: it adds a columns setting to the shared text component
 * descriptors and names its category "Text field".
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.TextfieldComponent;

public class TextfieldComponentBeanInfo extends TextComponentBeanInfo {

    private static final Class beanClass = TextfieldComponent.class;

    private static final String columnsProperty = "columns";
    
    public TextfieldComponentBeanInfo() {
        this("Text field", "A text field with an optional leading label. The user input is saved to a variable.", null, beanClass);
    }

    /**
     * Protected so a subclass such as PasswordComponentBeanInfo can pass its own name, description
     * and bean class and still get the columns property. The public constructor delegates here
     * with TextfieldComponent.
     */
    protected TextfieldComponentBeanInfo(String name, String description, Integer iconId, Class beanClass) {
        super(name, description, iconId, beanClass);
        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(columnsProperty, getBeanClass(), "Text field columns", "The width of the text field, expressed as a multiple of the width of the character 'm'. If zero, the text field will fill the entire horizontal space.")));
    }

    @Override
    protected String getCategoryName() {
        return "Text field";
    }

}
