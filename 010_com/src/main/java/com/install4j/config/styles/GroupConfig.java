package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A named group of screens, actions, form components or styles. It has the config type of the
 * items it holds and no bean of its own.
 */
public class GroupConfig extends StyledActionConfig<com.install4j.api.beans.Bean> implements ContainerConfig {
    private final ConfigType type;
    private String name = "";
    private List<ConfigItem> beanConfigs = new ArrayList<ConfigItem>();

    public GroupConfig(ConfigRoot root, ConfigType type) {
        super(root, "group");
        this.type = type;
    }

    @Override
    public ConfigType getType() {
        return type;
    }

    public ElementType getElementType() {
        switch (type) {
            case SCREEN:
                return ElementType.SCREEN;
            case ACTION:
                return ElementType.ACTION;
            default:
                return ElementType.GROUP;
        }
    }

    public String getName(boolean resolve) {
        return name;
    }

    public void setName(String name) {
        fireStringPropertyChange("name", this.name, name);
        this.name = name;
    }

    @Override
    public List<ConfigItem> getBeanConfigs() {
        return beanConfigs;
    }

    public void setBeanConfigs(List<ConfigItem> beanConfigs) {
        this.beanConfigs = beanConfigs;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        name = readString(element, "name", "");
        beanConfigs = ConfigElements.readItems(element, "beans", e -> ConfigItems.create(getRoot(), e));
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeString(element, "name", name);
        ConfigElements.writeItems(element, "beans", beanConfigs);
    }

    @Override
    public void writeToElement(Element parent) {
        Element element = new Element("group");
        element.setAttribute("type", type.name());
        writeConfig(element);
        parent.addContent(element);
    }

    @Override
    public String toString() {
        return name.length() > 0 ? name : "Group";
    }
}
