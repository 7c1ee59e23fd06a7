package com.support.util.model;

import com.toolkit.common.util.XmlHelper;

import org.jdom.Element;

/**
 * Writes values as attributes of XML elements, through XmlHelper.
 */
public class XmlElements {

    private XmlElements() {
    }

    public static void putString(Element element, String name, String value) {
        XmlHelper.setStringAttribute(element, name, value);
    }

    public static void putInt(Element element, String name, int value) {
        XmlHelper.setIntAttribute(element, name, value);
    }

    public static void putBoolean(Element element, String name, boolean value) {
        XmlHelper.setBooleanAttribute(element, name, value);
    }
}
