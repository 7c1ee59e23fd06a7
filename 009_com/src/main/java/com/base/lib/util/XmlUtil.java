package com.base.lib.util;

import com.toolkit.common.util.XmlHelper;

import org.jdom.Element;

/**
 * The attribute helpers of XmlHelper under the names the installer configuration writer uses.
 */
public class XmlUtil {

    private XmlUtil() {
    }

    public static void setAttribute(Element element, String name, String value) {
        XmlHelper.setStringAttribute(element, name, value);
    }

    public static void setIntAttribute(Element element, String name, int value) {
        XmlHelper.setIntAttribute(element, name, value);
    }

    public static void setBooleanAttribute(Element element, String name, boolean value) {
        XmlHelper.setBooleanAttribute(element, name, value);
    }

    /**
     * Writes the value's text.
     */
    public static void setObjectAttribute(Element element, String name, Object value) {
        XmlHelper.setAttribute(element, name, value);
    }
}
