package com.install4j.config.styles;

/**
 * The kind of a config item; a group has the kind of the items it holds.
 */
public enum ConfigType {
    APPLICATION("application", "applications", "application"),
    SCREEN("screen", "screens", "screen"),
    ACTION("action", "actions", "action"),
    FORM_COMPONENT("form component", "form components", "formComponent"),
    STYLE("style", "styles", "style");

    private final String singular;
    private final String plural;
    private final String elementName;

    ConfigType(String singular, String plural, String elementName) {
        this.singular = singular;
        this.plural = plural;
        this.elementName = elementName;
    }

    public String getDisplayName(boolean plural) {
        return plural ? this.plural : singular;
    }

    public String getElementName() {
        return elementName;
    }
}
