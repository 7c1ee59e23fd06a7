package com.commons.base;

/**
 * The context objects of the running program, one of each class.
 */
public class ContextRegistry {
    private static final java.util.Map<Class<?>, Object> contexts = new java.util.HashMap<Class<?>, Object>();

    private ContextRegistry() {
    }

    public static synchronized void register(Object context) {
        contexts.put(context.getClass(), context);
    }

    public static synchronized <T> T get(Class<T> contextClass) {
        return contextClass.cast(contexts.get(contextClass));
    }
}
