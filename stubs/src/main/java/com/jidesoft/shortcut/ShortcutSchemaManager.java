// Stand-in for the JIDE commercial shortcut package's ShortcutSchemaManager: the named ShortcutSchemas, which one is active, and their listeners.
package com.jidesoft.shortcut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShortcutSchemaManager {

    private final Map<String, ShortcutSchema> schemas = new LinkedHashMap<String, ShortcutSchema>();
    private final List<ShortcutSchemaListener> listeners = new ArrayList<ShortcutSchemaListener>();
    private String activeName;

    /** The schema of that name; created (inheriting from the active one) when there is none. */
    public ShortcutSchema getShortcutSchema(String name) {
        ShortcutSchema schema = schemas.get(name);
        if (schema == null) {
            schema = new ShortcutSchema(name, activeName == null ? null : schemas.get(activeName));
            addShortcutSchema(schema);
        }
        return schema;
    }

    public void addShortcutSchema(ShortcutSchema schema) {
        schemas.put(schema.getName(), schema);
        if (activeName == null) {
            activeName = schema.getName();
        }
    }

    public boolean hasShortcutSchema(String name) {
        return schemas.containsKey(name);
    }

    public List<String> getShortcutSchemaNames() {
        return new ArrayList<String>(schemas.keySet());
    }

    public String getActiveShortcutSchemaName() {
        return activeName;
    }

    public ShortcutSchema getActiveShortcutSchema() {
        return activeName == null ? getShortcutSchema("Default") : schemas.get(activeName);
    }

    public void setActiveShortcutSchemaName(String name) {
        getShortcutSchema(name);
        activeName = name;
        fireShortcutSchemaChanged(new ShortcutSchemaEvent(this, ShortcutSchemaEvent.SHORTCUT_SCHEMA_ACTIVATED, name));
    }

    public void addShortcutSchemaListener(ShortcutSchemaListener listener) {
        listeners.add(listener);
    }

    public void removeShortcutSchemaListener(ShortcutSchemaListener listener) {
        listeners.remove(listener);
    }

    public void fireShortcutSchemaChanged(ShortcutSchemaEvent event) {
        for (ShortcutSchemaListener listener : new ArrayList<ShortcutSchemaListener>(listeners)) {
            listener.shortcutSchemaChanged(event);
        }
    }
}
