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
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeString(element, "name", name);
        ConfigElements.writeItems(element, "formComponents", formComponentConfigs);
    }

    @Override
    public String toString() {
        return name;
    }
}
