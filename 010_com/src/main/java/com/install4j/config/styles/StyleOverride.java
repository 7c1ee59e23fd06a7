package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

import org.jdom2.Element;

/**
 * The override of one style entry by a screen or action: the override title it applies to and a
 * copy of the entry's item whose bean holds the overriding property values.
 */
public class StyleOverride extends ConfigItem<Bean> {
    private String name = "";
    private ConfigItem overrideItem;

    public StyleOverride(ConfigRoot root) {
        super(root, "styleOverride");
    }

    @Override
    public ConfigType getType() {
        return ConfigType.STYLE;
    }

    public String getName(boolean resolve) {
        return name;
    }

    public void setStyleName(String name) {
        fireStringPropertyChange("name", this.name, name);
        this.name = name;
    }

    public ConfigItem getOverrideItem() {
        return overrideItem;
    }

    /**
     * The entry's item is copied on first use, or when the override pointed at another item;
     * otherwise the overriding values are kept.
     */
    public void setEntry(StyleEntry entry) {
        ConfigItem item = entry.getItem();
        if (overrideItem == null || !overrideItem.getId().equals(item.getId())) {
            overrideItem = item.copy();
        }
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        name = readString(element, "name", "");
        java.util.List<ConfigItem> items = ConfigElements.readItems(element, "item", e -> ConfigItems.create(getRoot(), e));
        overrideItem = items.isEmpty() ? null : items.get(0);
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeString(element, "name", name);
        if (overrideItem != null) {
            ConfigElements.writeItems(element, "item", java.util.Collections.singletonList(overrideItem));
        }
    }

    @Override
    public void writeToElement(Element parent) {
        Element element = new Element("styleOverride");
        writeConfig(element);
        parent.addContent(element);
    }
}
