package com.install4j.gui.views.installer.beaninfos.helper;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Common help texts and properties of the bean infos.
 */
public class BeanInfoHelper {

    /**
     * The suffixes of the image files that screens can show.
     */
    public static final String[] imageFileFilter = {"png", "gif", "jpg", "jpeg"};

    /**
     * Shows the descriptor only while the given boolean property is set, indented below it.
     */
    public static Install4JPropertyDescriptor dependsOn(String booleanProperty, Install4JPropertyDescriptor descriptor) {
        return descriptor.setParentProperty(booleanProperty).setVisibilityDiscriminator((bean, value) -> Boolean.TRUE.equals(value));
    }

    /**
     * Sets the name and the description that the property table shows.
     */
    public static Install4JPropertyDescriptor setDisplayInfo(Install4JPropertyDescriptor descriptor, String displayName, String shortDescription) {
        descriptor.setDisplayName(displayName);
        descriptor.setShortDescription(shortDescription);
        return descriptor;
    }

    /**
     * A sentence naming what a property holds, e.g. "The text files that should be fixed."
     */
    public static String phrase(String subject, String clause) {
        return "The " + subject + " " + clause + ".";
    }

    /**
     * Tells how the items of a list property are entered.
     */
    public static String listHint(String items) {
        return "The " + items + " are separated by semicolons.";
    }

    public static Install4JPropertyDescriptor addStringProperty(Install4JBeanInfo beanInfo, String propertyName, String shortDescription, String displayName) {
        Install4JPropertyDescriptor descriptor = Install4JPropertyDescriptor.create(propertyName, beanInfo.getBeanClass(), displayName, shortDescription);
        beanInfo.addPropertyDescriptor(descriptor);
        return descriptor;
    }

    /**
     * Marks a connection or error handling setting as an expert property.
     */
    public static Install4JPropertyDescriptor configureProperty(Install4JPropertyDescriptor descriptor) {
        descriptor.setExpert(true);
        return descriptor;
    }

    /**
     * Tells that installer variables in the entries of a list property are replaced.
     */
    public static String descriptionSuffix(String items) {
        return "Installer variables in the " + items + " are replaced at runtime.";
    }

    /**
     * Tells how installer variables with array values in a list property are expanded.
     */
    public static String propertyHint(String items) {
        return " Installer variables with array values (e.g. String[] or Object[]) in the " + items + " are expanded as separate " + items + ".";
    }

    /**
     * Shows the descriptor below the given parent property.
     */
    public static Install4JPropertyDescriptor childOf(String parentProperty, Install4JPropertyDescriptor descriptor) {
        return descriptor.setParentProperty(parentProperty);
    }

    /**
     * Checks a URL property whose value may contain installer variables.
     */
    public static void validateExpressionProperty(String property, Install4JBeanInfo info, Bean bean) throws BeanValidationException {
        com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper.validateUrlProperty(property, info, bean);
    }

    /**
     * Adds the binding to the property converters of the bean, so the property table edits the
     * properties with the binding's context in its editor.
     */
    public static void registerEditor(EditorBinding binding, Install4JBeanInfo info) {
        PropertyConverter[] existing = (PropertyConverter[])info.getBeanDescriptor().getValue("propertyConverters");
        List<PropertyConverter> converters = new ArrayList<PropertyConverter>();
        if (existing != null) {
            converters.addAll(Arrays.asList(existing));
        }
        converters.add(binding);
        info.getBeanDescriptor().setValue("propertyConverters", converters.toArray(new PropertyConverter[0]));
    }
}
