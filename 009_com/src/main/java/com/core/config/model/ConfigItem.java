package com.core.config.model;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * An item of the project with a name and a display name, saved as the attributes of its own
 * element.
 */
public class ConfigItem extends AbstractModel {
    private static final String NAME_ATTRIBUTE = "name";
    private static final String DISPLAY_NAME_ATTRIBUTE = "displayName";

    private String name = "";
    private String displayName;

    public ConfigItem(ConfigContext context, String displayName) {
        super(context);
        this.displayName = displayName;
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
        return resolveValue(displayName == null || displayName.length() == 0 ? name : displayName, resolve);
    }

    public void setDisplayName(String displayName) {
        notifyChange(DISPLAY_NAME_ATTRIBUTE, this.displayName, displayName);
        this.displayName = displayName;
    }

    protected void writeElement(Element element) {
        writeStringAttribute(element, NAME_ATTRIBUTE, name);
        writeStringAttribute(element, DISPLAY_NAME_ATTRIBUTE, displayName);
    }

    protected void readElement(Element element) {
        name = readStringAttribute(element, NAME_ATTRIBUTE, name);
        displayName = readStringAttribute(element, DISPLAY_NAME_ATTRIBUTE, displayName);
    }

    @Override
    public void saveToXml(Element element) {
        writeElement(element);
    }

    @Override
    public void loadFromXml(Element element) {
        readElement(element);
    }

    @Override
    public String toString() {
        return getDisplayName(false);
    }
}
