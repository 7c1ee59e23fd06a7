package com.framework.core.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom.Element;

/**
 * Writes values as attributes of XML elements (the static set methods), and is the base of small
 * settings beans that keep themselves in an element and tell listeners of changes.
 */
public abstract class XmlAttributes {
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public abstract void read(Element parent);

    public abstract void write(Element parent);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    protected void fireBooleanChange(String name, boolean oldValue, boolean newValue) {
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    protected void fireStringChange(String name, String oldValue, String newValue) {
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    protected static boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    protected static void writeBoolean(Element element, String name, boolean value) {
        setBoolean(element, name, value);
    }

    /**
     * A null value writes no attribute.
     */
    public static void setString(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    public static void setStringAttribute(Element element, String name, String value) {
        setString(element, name, value);
    }

    public static void setBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setBooleanAttribute(Element element, String name, boolean value) {
        setBoolean(element, name, value);
    }

    public static void setInt(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setLongAttribute(Element element, String name, long value) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * An enum constant by its name; null writes no attribute.
     */
    public static void setEnum(Element element, String name, Enum<?> value) {
        if (value != null) {
            element.setAttribute(name, value.name());
        }
    }
}
