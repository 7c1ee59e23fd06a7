package com.util.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the program's shared components, looked up by their class.
 */
public class ComponentRegistry {
    private static final Map<Class<?>, Object> components = new LinkedHashMap<Class<?>, Object>();

    private ComponentRegistry() {
    }

    /**
     * A component registered again under the same class replaces the first.
     */
    public static synchronized void register(Object component) {
        components.put(component.getClass(), component);
    }

    /**
     * The component of the class or of a subclass, or null.
     */
    public static synchronized <T> T get(Class<T> type) {
        for (Object component : components.values()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }
}
