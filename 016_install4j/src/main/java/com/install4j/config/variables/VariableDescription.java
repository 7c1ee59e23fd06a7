package com.install4j.config.variables;

/**
 * A built-in compiler or launcher variable and its description.
 */
public class VariableDescription implements VariableInfo {
    private final String name;
    private final String description;

    public VariableDescription(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
