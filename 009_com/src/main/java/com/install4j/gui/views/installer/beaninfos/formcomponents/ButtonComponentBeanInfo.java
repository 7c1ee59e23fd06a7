/*
 * Describes the ButtonComponent bean: a labelled button whose text, icon and action script are
 * grouped under "Button". validateBean requires either the text or the icon, and always requires
 * the script.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;
import com.install4j.runtime.beans.formcomponents.ButtonComponent;

public class ButtonComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    /**
     * Passed to the super constructor as the component class. Label descriptors are therefore
     * registered before the button descriptors.
     */
    private static final Class componentClass = ButtonComponent.class;

    private static final String buttonTextProperty = "buttonText";
    private static final String buttonIconFileProperty = "buttonIconFile";
    private static final String actionScriptProperty = "actionScript";

    public ButtonComponentBeanInfo() {
        super("Button", "A standard button with an optional leading label. When the user clicks on the button, the action script is executed.",
                "Action components", null, componentClass);
        // The text and icon are each optional on their own. validateBean enforces that at least
        // one of them is set.
        addPropertyDescriptor(applyButtonCategory(Install4JPropertyDescriptor.create(buttonTextProperty, getBeanClass(), "Button text", "The text that is displayed on the button. Can be empty if the button icon is set.")));
        // Restricted to files with image extensions, like the label icon.
        addPropertyDescriptor(applyButtonCategory(FilePropertyDescriptor.create(buttonIconFileProperty, getBeanClass(), "Button icon", "The icon displayed on the button. Can be empty if the button text is set.", FileSelectionMode.FILES_ONLY, BeanInfoRegistrar.imageExtensions, "Image files")));
        // The script's return type is void.class, and no script parameters are passed (null).
        addPropertyDescriptor(applyButtonCategory(ScriptPropertyDescriptor.create(actionScriptProperty, getBeanClass(), "Action script", "The script that is executed when the button is clicked by the user. The return type is void.", void.class, null)));
    }

    /**
     * Text empty with an icon set passes this check, and so does text set with the icon empty.
     * Both empty throws before the script is checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        if (isEmpty(buttonTextProperty, bean) && isEmpty(buttonIconFileProperty, bean)) {
            throw new BeanValidationException("Please enter either a button text or a button icon.");
        }
        // Even with text or an icon present, an empty action script still fails.
        checkNotEmpty(actionScriptProperty, bean);
    }

    /**
     * Private, unlike the category helpers in the base classes, so subclasses cannot redirect it.
     */
    private Install4JPropertyDescriptor applyButtonCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Button");
        return descriptor;
    }
}
