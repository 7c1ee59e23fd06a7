package com.install4j.config.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installation components of a project by id, in the order they were added.
 */
public class Components {
    private final Map<String, ComponentDefinition> components = new LinkedHashMap<String, ComponentDefinition>();

    public void add(ComponentDefinition component) {
        components.put(component.getId(), component);
    }

    public ComponentDefinition getComponent(String id) {
        return components.get(id);
    }

    /**
     * A new list that the caller may change.
     */
    public List<String> getComponentIds() {
        return new ArrayList<String>(components.keySet());
    }
}
