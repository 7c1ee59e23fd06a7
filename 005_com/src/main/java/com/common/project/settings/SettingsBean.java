package com.common.project.settings;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Settings of a project that are kept beside its configuration, as the attributes of one
 * element. A subclass keeps its values in the string map through get and put.
 */
public class SettingsBean {
    private final java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();

    protected String get(String key) {
        return values.get(key);
    }

    protected void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void read(Element element) {
        values.clear();
        for (Iterator it = element.getAttributes().iterator(); it.hasNext(); ) {
            Attribute attribute = (Attribute)it.next();
            values.put(attribute.getName(), attribute.getValue());
        }
    }

    public void write(Element element) {
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            element.setAttribute(entry.getKey(), entry.getValue());
        }
    }
}
