package com.common.config;


import org.jdom.Element;

/**
 * The name and the start options a launcher takes over from the project.
 */
public class LauncherOptions implements Cloneable {
    private String name = "";
    private transient com.common.project.VariableResolver resolver;

    public LauncherOptions() {
    }

    public LauncherOptions(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    public void setResolver(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The value with its compiler variables replaced when resolve is set; an unknown variable
     * leaves the value as stored.
     */
    protected String resolve(String value, boolean resolve) {
        if (!resolve || resolver == null || value == null) {
            return value;
        }
        try {
            return resolver.resolveVariables(value, false);
        } catch (com.common.config.VariableException e) {
            return value;
        }
    }

    public String getName(boolean resolve) {
        return resolve(name, resolve);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void write(Element element) {
        element.setAttribute("name", name == null ? "" : name);
    }

    public void read(Element element) {
        name = valueOf(element, "name", name);
    }

    private static String valueOf(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    private static int intValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
