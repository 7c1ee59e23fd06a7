package com.core.config.model;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * An item of the project that is saved as an element of its own, named by the kind of item,
 * with a name and a display name among its attributes.
 */
public class ConfigItem extends AbstractModel {
    private static final String NAME_ATTRIBUTE = "name";
    private static final String DISPLAY_NAME_ATTRIBUTE = "displayName";

    private final String elementName;
    private String name = "";
    private String displayName = "";

    public ConfigItem(ConfigContext context, String elementName) {
        super(context);
        this.elementName = elementName;
    }

    /**
     * The name of the element the item is saved as.
     */
    public String getElementName() {
        return elementName;
    }

    public String getName() {
        return name;
    }

    public String getName(boolean resolve) {
        return resolveValue(name, resolve);
    }

    public void setName(String name) {
        notifyChange(NAME_ATTRIBUTE, this.name, name);
        this.name = name;
    }

    /**
     * The display name, or the name while no display name is set.
     */
    public String getDisplayName(boolean resolve) {
        return resolveValue(displayName.length() == 0 ? name : displayName, resolve);
    }

    public void setDisplayName(String displayName) {
        notifyChange(DISPLAY_NAME_ATTRIBUTE, this.displayName, displayName);
        this.displayName = displayName == null ? "" : displayName;
    }

    /**
     * Writes the item's values into its element.
     */
    protected void writeElement(Element element) {
        writeStringAttribute(element, NAME_ATTRIBUTE, name);
        writeStringAttribute(element, DISPLAY_NAME_ATTRIBUTE, displayName);
    }

    /**
     * Reads the item's values from its element; missing values keep their current setting.
     */
    protected void readElement(Element element) {
        name = readStringAttribute(element, NAME_ATTRIBUTE, name);
        displayName = readStringAttribute(element, DISPLAY_NAME_ATTRIBUTE, displayName);
    }

    /**
     * Adds the element of the item to the parent.
     */
    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(elementName);
        writeElement(element);
        parent.addContent(element);
    }

    /**
     * Reads the item from its own element.
     */
    @Override
    public void loadFromXml(Element element) {
        readElement(element);
    }

    public void writeTo(Element parent) {
        saveToXml(parent);
    }

    public void saveSettings(Element parent) {
        saveToXml(parent);
    }

    public void loadSettings(Element element) {
        loadFromXml(element);
    }

    @Override
    public String toString() {
        return getDisplayName(false);
    }
}
