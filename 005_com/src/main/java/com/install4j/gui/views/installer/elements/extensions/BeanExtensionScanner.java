package com.install4j.gui.views.installer.elements.extensions;

import com.install4j.gui.views.installer.extensions.ExtensionScanner;

import java.util.Map;
import java.util.jar.Attributes;

/**
 * Scans bean manifests and extension jars and hands each enabled bean class to a listener. An
 * entry name is a class name or a class file path ("com/x/Foo.class").
 */
public class BeanExtensionScanner extends ExtensionScanner {
    private static final String CLASS_SUFFIX = ".class";

    private final ExtensionListener listener;

    public BeanExtensionScanner(String[] resourcePaths, String[] enabledKeys, ExtensionListener listener) {
        super(resourcePaths, enabledKeys);
        this.listener = listener;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected boolean processEntry(Map.Entry<String, Attributes> entry, boolean log) {
        String className = entry.getKey().replace('/', '.');
        if (className.endsWith(CLASS_SUFFIX)) {
            className = className.substring(0, className.length() - CLASS_SUFFIX.length());
        }
        try {
            boolean registered = listener.registerBean(entry, Class.forName(className));
            if (log) {
                System.err.println((registered ? "Registered " : "Could not register ") + className);
            }
            return registered;
        } catch (ClassNotFoundException e) {
            if (log) {
                System.err.println("Class not found: " + className);
            }
            return false;
        }
    }
}
