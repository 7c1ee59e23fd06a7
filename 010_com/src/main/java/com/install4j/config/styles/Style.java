package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A named screen style: the form components it lays out around a screen and the entries among
 * them that screens may override.
 */
public class Style extends ConfigItem<Bean> implements FormComponentContainer {
    private String name = "";
    private List<ConfigItem> formComponentConfigs = new ArrayList<ConfigItem>();
    private List<StyleEntry> entries = new ArrayList<StyleEntry>();

    public Style(ConfigRoot root) {
        super(root, "style");
    }

    @Override
    public ConfigType getType() {
        return ConfigType.STYLE;
    }

    public String getName(boolean resolve) {
        return name;
    }

    public void setName(String name) {
        fireStringPropertyChange("name", this.name, name);
        this.name = name;
    }

    public List<StyleEntry> getEntries() {
        return entries;
    }

    public void addEntry(StyleEntry entry) {
        entries.add(entry);
    }

    @Override
    public List<ConfigItem> getFormComponentConfigs() {
        return formComponentConfigs;
    }

    @Override
    public void setFormComponentConfigs(List<ConfigItem> formComponentConfigs) {
        this.formComponentConfigs = formComponentConfigs;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        name = readString(element, "name", "");
        formComponentConfigs = ConfigElements.readItems(element, "formComponents", e -> ConfigItems.create(getRoot(), e));
        entries = new ArrayList<StyleEntry>();
        Element entriesElement = element.getChild("entries");
        if (entriesElement != null) {
            for (Element entryElement : entriesElement.getChildren("entry")) {
                ConfigItem item = findItem(formComponentConfigs, entryElement.getAttributeValue("itemId"));
                if (item != null) {
                    StyleKey key = new StyleKey();
                    key.setOverrideTitle(readString(entryElement, "overrideTitle", ""));
                    key.setPropertyFilter((PropertyFilter)readEnum(entryElement, "propertyFilter", PropertyFilter.ALL));
                    for (Element propertyElement : entryElement.getChildren("property")) {
                        key.getPropertyNames().add(propertyElement.getAttributeValue("name"));
                    }
                    key.setPromoted(Boolean.parseBoolean(readString(entryElement, "promoted", "false")));
                    key.setSubcategory(readString(entryElement, "subcategory", ""));
                    entries.add(new StyleEntry(getRoot(), item, key));
                }
            }
        }
    }

    private static ConfigItem findItem(List<ConfigItem> items, String id) {
        for (ConfigItem item : items) {
            ConfigItem found = item.getId().equals(id) ? item : item instanceof ContainerConfig ? findItem(((ContainerConfig)item).getBeanConfigs(), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeString(element, "name", name);
        ConfigElements.writeItems(element, "formComponents", formComponentConfigs);
        Element entriesElement = new Element("entries");
        for (StyleEntry entry : entries) {
            StyleKey key = entry.getStyleKey();
            Element entryElement = new Element("entry");
            writeString(entryElement, "itemId", entry.getItem().getId());
            writeString(entryElement, "overrideTitle", key.getOverrideTitle());
            writeEnum(entryElement, "propertyFilter", key.getPropertyFilter());
            for (String propertyName : key.getPropertyNames()) {
                entryElement.addContent(new Element("property").setAttribute("name", propertyName));
            }
            writeString(entryElement, "promoted", String.valueOf(key.isPromoted()));
            writeString(entryElement, "subcategory", key.getSubcategory());
            entriesElement.addContent(entryElement);
        }
        element.addContent(entriesElement);
    }

    @Override
    public String toString() {
        return name;
    }
}
