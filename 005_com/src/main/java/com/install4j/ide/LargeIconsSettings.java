/*
 * A single large-icons flag, true by default, stored as an attribute of a child element whose name
 * is given per instance. read leaves the flag unchanged when that child is absent.
 */
package com.install4j.ide;

import com.framework.core.util.XmlAttributes;

import org.jdom.Element;

public class LargeIconsSettings extends XmlAttributes {

    private static final String LARGE_ICONS_KEY = "largeIcons";

    private String elementName;

    private boolean largeIcons = true;

    public LargeIconsSettings(String elementName) {
        this.elementName = elementName;
    }

    public boolean getLargeIcons() {
        return largeIcons;
    }

    public void setLargeIcons(boolean largeIcons) {
        fireBooleanChange(LARGE_ICONS_KEY, this.largeIcons, largeIcons);
        this.largeIcons = largeIcons;
    }

    @Override
    public void read(Element parent) {
        Element largeIconsElement = parent.getChild(elementName);
        if (largeIconsElement == null) {
            return;
        }
        largeIcons = readBoolean(largeIconsElement, LARGE_ICONS_KEY, largeIcons);
    }

    @Override
    public void write(Element parent) {
        // A new element is appended on every call, so writing twice into one parent gives two
        // children. read uses getChild, which returns the first of them.
        Element largeIconsElement = new Element(elementName);
        writeBoolean(largeIconsElement, LARGE_ICONS_KEY, largeIcons);
        parent.addContent(largeIconsElement);
    }
}
