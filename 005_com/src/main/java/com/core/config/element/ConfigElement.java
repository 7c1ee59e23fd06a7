package com.core.config.element;

import com.framework.beans.InstallerContext2;
import com.framework.config.ConfigBase;

import org.jdom.Element;

/**
 * A named entry of a list in the project. writeXml adds one child element (the element name)
 * with the entry's attributes to the list's element; readXml reads them back from such a child.
 */
public abstract class ConfigElement extends ConfigBase {
    private static final String NAME_ATTRIBUTE = "name";

    private String elementName;
    private String name = "";

    protected ConfigElement(InstallerContext2 context, String elementName) {
        super(context);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    /**
     * The name, with its compiler variables replaced when resolve is set.
     */
    public String getName(boolean resolve) {
        return resolveValue(name, resolve);
    }

    public void setName(String name) {
        recordChange(NAME_ATTRIBUTE, this.name, name);
        this.name = name;
    }

    @Override
    public void writeXml(Element parent) {
        Element element = new Element(elementName);
        writeProperties(element);
        parent.addContent(element);
    }

    @Override
    public void readXml(Element element) {
        readProperties(element);
    }

    protected void writeProperties(Element element) {
        writeString(element, NAME_ATTRIBUTE, name);
    }

    /**
     * A missing attribute keeps the current value.
     */
    protected void readProperties(Element element) {
        name = readString(element, NAME_ATTRIBUTE, name);
    }
}
