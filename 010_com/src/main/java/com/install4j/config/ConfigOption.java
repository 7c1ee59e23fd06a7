package com.install4j.config;

/**
 * An option of a selector in the property grid: its name, description and the value it stands
 * for, and the label shown for it.
 */
public class ConfigOption {
    private final String name;
    private final String description;
    private final String value;
    private String label;

    public ConfigOption(String name, String description, String value) {
        this.name = name;
        this.description = description;
        this.value = value;
        this.label = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDisplayName(boolean resolve) {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
