package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.function.BiPredicate;

/**
 * Describes one property of a bean for the installer designer: its display name, help text,
 * category and an optional editor context.
 */
public class Install4JPropertyDescriptor extends PropertyDescriptor {
    public static final String ATTRIBUTE_CONTEXT = "context";
    public static final String ATTRIBUTE_EMPTY_MESSAGE = "emptyMessage";
    public static final String ATTRIBUTE_CATEGORY = "propertyCategory";

    protected Install4JPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription) {
        return create(propertyName, beanClass, displayName, shortDescription, null);
    }

    /**
     * The context tells the property editor how to edit the value, e.g. "multiline" or
     * "variableName".
     */
    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, String context) {
        try {
            return init(new Install4JPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, context);
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(beanClass.getName() + "." + propertyName + ": " + e.getMessage(), e);
        }
    }

    protected static <T extends Install4JPropertyDescriptor> T init(T descriptor, String displayName, String shortDescription, String context) {
        descriptor.setDisplayName(displayName);
        descriptor.setShortDescription(shortDescription);
        if (context != null) {
            descriptor.setValue(ATTRIBUTE_CONTEXT, context);
        }
        return descriptor;
    }

    public String getContext() {
        return (String)getValue(ATTRIBUTE_CONTEXT);
    }

    /**
     * The text that the property table shows while the value is empty.
     */
    public Install4JPropertyDescriptor setEmptyMessage(String emptyMessage) {
        setValue(ATTRIBUTE_EMPTY_MESSAGE, emptyMessage);
        return this;
    }

    public Install4JPropertyDescriptor setPropertyCategory(String category) {
        setValue(ATTRIBUTE_CATEGORY, category);
        return this;
    }

    public String getPropertyCategory() {
        return (String)getValue(ATTRIBUTE_CATEGORY);
    }

    public static final String ATTRIBUTE_PARENT_PROPERTY = "parentProperty";
    public static final String ATTRIBUTE_VISIBILITY_DISCRIMINATOR = "visibilityDiscriminator";

    /**
     * Shows this property below the given one in the property table.
     */
    public Install4JPropertyDescriptor setParentProperty(String parentProperty) {
        setValue(ATTRIBUTE_PARENT_PROPERTY, parentProperty);
        return this;
    }

    /**
     * Decides from the bean and the value of the parent property whether this property is shown.
     */
    public Install4JPropertyDescriptor setVisibilityDiscriminator(BiPredicate<Object, Object> discriminator) {
        setValue(ATTRIBUTE_VISIBILITY_DISCRIMINATOR, discriminator);
        return this;
    }

    public Install4JPropertyDescriptor setContext(String context) {
        setValue(ATTRIBUTE_CONTEXT, context);
        return this;
    }

    public static final String ATTRIBUTE_VARIABLE_VALUE_CLASS = "variableValueClass";

    /**
     * For a variable name property: the class of the value that the bean stores in the variable.
     */
    public Install4JPropertyDescriptor setVariableValueClass(Class variableValueClass) {
        setValue(ATTRIBUTE_VARIABLE_VALUE_CLASS, variableValueClass);
        return this;
    }
}
