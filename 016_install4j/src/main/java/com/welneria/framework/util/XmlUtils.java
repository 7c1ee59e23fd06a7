package com.welneria.framework.util;

import org.jdom2.Element;

/**
 * Helpers for JDOM 2 elements.
 */
public class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Sets the attribute to the value's string form; a null value leaves the attribute out.
     */
    public static void setAttribute(Element element, String name, Object value) {
        if (value != null) {
            element.setAttribute(name, String.valueOf(value));
        }
    }
}
