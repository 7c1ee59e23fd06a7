package com.common.settings.xml;

import org.jdom.Element;

/**
 * A part of the settings file that reads and writes its values as attributes of one element.
 */
public abstract class DocumentHandler {

    protected abstract void writeSettings(Element element);

    protected abstract void readSettings(Element element);

    public void write(Element element) {
        writeSettings(element);
    }

    public void read(Element element) {
        readSettings(element);
    }

    protected static void putString(Element element, String key, String value) {
        element.setAttribute(key, value == null ? "" : value);
    }

    protected static String getString(Element element, String key, String defaultValue) {
        String value = element.getAttributeValue(key);
        return value == null ? defaultValue : value;
    }
}
