package com.install4j.gui.views.installer.beaninfos.registry;

import com.install4j.api.beaninfo.PropertyConverter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds an editor class to the editor context name of the properties it edits. As a property
 * converter it shows a map value as "key=value" entries separated by semicolons.
 */
public class EditorBinding implements PropertyConverter {
    private final String contextName;
    private final Class editorClass;

    public EditorBinding(String contextName, Class editorClass) {
        this.contextName = contextName;
        this.editorClass = editorClass;
    }

    public String getContextName() {
        return contextName;
    }

    public Class getEditorClass() {
        return editorClass;
    }

    public String getContext() {
        return contextName;
    }

    /**
     * The bound editors edit "key=value" maps.
     */
    public Class getPropertyClass() {
        return LinkedHashMap.class;
    }

    public Class getPropertyCustomizerClass() {
        return editorClass;
    }

    public boolean supportsFromString() {
        return true;
    }

    public String valueToString(Object value) {
        if (!(value instanceof Map)) {
            return value == null ? "" : value.toString();
        }
        StringBuilder text = new StringBuilder();
        for (Object o : ((Map)value).entrySet()) {
            Map.Entry entry = (Map.Entry)o;
            if (text.length() > 0) {
                text.append(';');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    /**
     * An entry without "=" gets an empty value; blank entries are skipped.
     */
    public Object valueFromString(String text) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (String entry : text.split(";")) {
            if (entry.trim().length() > 0) {
                int index = entry.indexOf('=');
                map.put(index < 0 ? entry.trim() : entry.substring(0, index).trim(), index < 0 ? "" : entry.substring(index + 1));
            }
        }
        return map;
    }
}
