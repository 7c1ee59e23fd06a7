package com.install4j.config.component;

/**
 * A node of the project's component tree: a component or a folder of components.
 */
public abstract class ComponentNode {
    private final String id;
    private String name;

    protected ComponentNode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
