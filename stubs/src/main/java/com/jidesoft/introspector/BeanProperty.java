// Stand-in for the JIDE commercial introspector's BeanProperty: a grid Property that reads and writes one bean property through its PropertyDescriptor.
package com.jidesoft.introspector;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.jidesoft.grid.Property;

public class BeanProperty extends Property {

    private Object instance;
    private final PropertyDescriptor descriptor;

    public BeanProperty(PropertyDescriptor descriptor) {
        super(descriptor.getName(), descriptor.getShortDescription(), descriptor.getPropertyType(), null);
        this.descriptor = descriptor;
        setDisplayName(descriptor.getDisplayName());
        if (descriptor.getName().equals(descriptor.getShortDescription())) {
            setDescription(null);
        }
        Object category = descriptor.getValue("Category");
        if (category instanceof String) {
            setCategory((String) category);
        }
        setEditable(descriptor.getWriteMethod() != null);
    }

    public BeanProperty(Object instance, PropertyDescriptor descriptor) {
        this(descriptor);
        this.instance = instance;
    }

    /** A property without accessors of its own (a grouping row): it has no value. */
    public BeanProperty(String name, Class type) {
        this(descriptorFor(name));
        setType(type);
        setEditable(false);
    }

    private static PropertyDescriptor descriptorFor(String name) {
        try {
            return new PropertyDescriptor(name, null, null);
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public PropertyDescriptor getDescriptor() {
        return descriptor;
    }

    public Object getInstance() {
        return instance;
    }

    public void setInstance(Object instance) {
        this.instance = instance;
    }

    public boolean hasValue() {
        return descriptor.getReadMethod() != null;
    }

    public Object getValue() {
        Method readMethod = descriptor.getReadMethod();
        if (readMethod == null || instance == null) {
            return null;
        }
        try {
            return readMethod.invoke(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    public void setValue(Object value) {
        Method writeMethod = descriptor.getWriteMethod();
        if (writeMethod == null || instance == null) {
            return;
        }
        if (value == null && getType().isPrimitive()) {
            return;
        }
        try {
            writeMethod.invoke(instance, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
