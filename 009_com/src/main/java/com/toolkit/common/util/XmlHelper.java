package com.toolkit.common.util;

import org.jdom.Element;

/**
 * Writes typed attributes to JDOM elements.
 */
public class XmlHelper {

    private XmlHelper() {
    }

    public static void setAttribute(Element element, String name, Object value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setStringAttribute(Element element, String name, String value) {
        element.setAttribute(name, value == null ? "" : value);
    }

    public static void setIntAttribute(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setBooleanAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }
}
