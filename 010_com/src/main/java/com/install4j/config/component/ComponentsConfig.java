package com.install4j.config.component;

import java.util.ArrayList;
import java.util.List;

/**
 * The components of a project in the order they were added.
 */
public class ComponentsConfig {
    private final List<ComponentConfig> components = new ArrayList<ComponentConfig>();

    public void add(ComponentConfig component) {
        components.add(component);
    }

    public List<ComponentConfig> getComponents() {
        return components;
    }

    /**
     * The component with the given id, or null.
     */
    public ComponentNode getComponentById(String id) {
        for (ComponentConfig component : components) {
            if (component.getId().equals(id)) {
                return component;
            }
        }
        return null;
    }

    /**
     * A new list of the ids that the caller may change.
     */
    public List<String> getComponentIds() {
        List<String> ids = new ArrayList<String>();
        for (ComponentConfig component : components) {
            ids.add(component.getId());
        }
        return ids;
    }
}
