package com.common.ui.util;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Typed access to the named attributes of bean descriptors (FeatureDescriptor.getValue). A
 * missing descriptor or attribute, or one of another type, gives the default.
 */
public class BeanAttributes {

    private BeanAttributes() {
    }

    public static <T> T getValue(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        if (descriptor == null) {
            return defaultValue;
        }
        Object value = descriptor.getValue(name);
        if (value == null) {
            return defaultValue;
        }
        Class boxed = box(type);
        return boxed.isInstance(value) ? (T) value : defaultValue;
    }

    public static <T> T getAttribute(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        return getValue(descriptor, name, defaultValue, type);
    }

    public static String getAttribute(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getValue(descriptor, name, defaultValue, String.class);
    }

    public static String getStringAttribute(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getValue(descriptor, name, defaultValue, String.class);
    }

    public static String getStringValue(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getValue(descriptor, name, defaultValue, String.class);
    }

    public static String getString(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getValue(descriptor, name, defaultValue, String.class);
    }

    public static boolean getBoolean(FeatureDescriptor descriptor, String name, boolean defaultValue) {
        return getValue(descriptor, name, Boolean.valueOf(defaultValue), Boolean.class).booleanValue();
    }

    public static <T> T getAttributeValue(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        return getValue(descriptor, name, defaultValue, type);
    }

    /**
     * Copies the values of all readable and writable properties of the source bean to the
     * target bean, which must be of the source's class or a subclass.
     */
    public static void copyAttributes(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        try {
            PropertyDescriptor[] descriptors = Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors();
            for (PropertyDescriptor descriptor : descriptors) {
                if (descriptor.getReadMethod() != null && descriptor.getWriteMethod() != null
                        && descriptor.getWriteMethod().getDeclaringClass().isInstance(target)) {
                    descriptor.getWriteMethod().invoke(target, descriptor.getReadMethod().invoke(source));
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e);
        } catch (Exception e) {
            throw new IllegalStateException("could not copy the properties of " + source.getClass().getName(), e);
        }
    }

    /** The descriptor of the named property; null when the bean has none. */
    public static PropertyDescriptor findPropertyDescriptor(String propertyName, BeanInfo beanInfo) {
        PropertyDescriptor[] descriptors = beanInfo == null ? null : beanInfo.getPropertyDescriptors();
        if (descriptors != null) {
            for (PropertyDescriptor descriptor : descriptors) {
                if (descriptor.getName().equals(propertyName)) {
                    return descriptor;
                }
            }
        }
        return null;
    }

    private static Class box(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
