package com.install4j.config.component;

/**
 * An installation component of the project, named by its id.
 */
public class ComponentDefinition {
    private final String id;
    private final String name;

    public ComponentDefinition(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
