package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;

import org.jdom2.Element;

/**
 * Creates the config item that an element of the project file stands for, by element name.
 */
public final class ConfigItems {
    private ConfigItems() {
    }

    public static ConfigItem create(ConfigRoot root, Element element) {
        switch (element.getName()) {
            case "group":
                return new GroupConfig(root, ConfigType.valueOf(element.getAttributeValue("type", "SCREEN")));
            case "screen":
                return new ScreenConfig(root);
            case "action":
                return new ActionConfig(root);
            case "formComponent":
                return new FormComponentConfig(root);
            case "style":
                return new Style(root);
            case "application":
                return new ApplicationConfig(root);
            case "link":
                return new LinkConfig(root, ConfigType.SCREEN);
            case "styleOverride":
                return new StyleOverride(root);
            default:
                return null;
        }
    }
}
