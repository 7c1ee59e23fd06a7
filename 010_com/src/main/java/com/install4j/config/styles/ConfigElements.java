package com.install4j.config.styles;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Reads and writes the child elements of config items: scripts as text elements and nested
 * item lists.
 */
final class ConfigElements {
    private ConfigElements() {
    }

    static String readText(Element element, String name, String defaultValue) {
        Element child = element.getChild(name);
        return child != null ? child.getText() : defaultValue;
    }

    static void writeText(Element element, String name, String value) {
        if (value != null && value.length() > 0) {
            element.addContent(new Element(name).setText(value));
        }
    }

    static void writeItems(Element element, String name, List<ConfigItem> items) {
        Element listElement = new Element(name);
        for (ConfigItem item : items) {
            item.writeToElement(listElement);
        }
        element.addContent(listElement);
    }

    /**
     * Each child element is read into the item the factory creates for its name; unknown names are
     * skipped.
     */
    static List<ConfigItem> readItems(Element element, String name, ItemFactory factory) {
        List<ConfigItem> result = new ArrayList<ConfigItem>();
        Element listElement = element.getChild(name);
        if (listElement != null) {
            for (Element child : listElement.getChildren()) {
                ConfigItem item = factory.create(child);
                if (item != null) {
                    item.readFromElement(child);
                    result.add(item);
                }
            }
        }
        return result;
    }

    interface ItemFactory {
        ConfigItem create(Element element);
    }
}
