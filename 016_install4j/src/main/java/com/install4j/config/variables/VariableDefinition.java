package com.install4j.config.variables;

import java.util.EnumSet;

/**
 * A built-in installer variable, its description and the group it is listed under. Without
 * {@link #withPlatforms} the variable is defined on every platform.
 */
public class VariableDefinition extends VariableDescription {
    private final String group;
    private EnumSet<Platform> platforms = EnumSet.allOf(Platform.class);
    private Class<?> type = String.class;

    public VariableDefinition(String name, String description, String group) {
        super(name, description);
        this.group = group;
    }

    /**
     * Restricts the variable to the given platforms and returns this definition.
     */
    public VariableDefinition withPlatforms(EnumSet<Platform> platforms) {
        this.platforms = EnumSet.copyOf(platforms);
        return this;
    }

    /**
     * Sets the type of the variable's value (String unless set) and returns this definition.
     */
    public VariableDefinition withType(Class<?> type) {
        this.type = type;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public EnumSet<Platform> getPlatforms() {
        return platforms;
    }

    public Class<?> getType() {
        return type;
    }
}
