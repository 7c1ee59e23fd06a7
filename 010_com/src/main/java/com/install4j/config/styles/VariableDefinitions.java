package com.install4j.config.styles;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Installer variables that an application defines before its first screen, by name and value in
 * definition order.
 */
public class VariableDefinitions implements Serializable {
    private final LinkedHashMap<String, String> entries = new LinkedHashMap<String, String>();

    public Map<String, String> getEntries() {
        return entries;
    }

    public void define(String name, String value) {
        entries.put(name, value);
    }
}
