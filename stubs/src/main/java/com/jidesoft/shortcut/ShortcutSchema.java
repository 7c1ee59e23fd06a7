// Stand-in for the JIDE commercial shortcut package's ShortcutSchema: a named key map from action names to shortcuts, inheriting what it doesn't set from a parent schema.
package com.jidesoft.shortcut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShortcutSchema {

    private final String name;
    private ShortcutSchema parent;
    private boolean editable = true;
    private final Map<String, List<Shortcut>> local = new LinkedHashMap<String, List<Shortcut>>();

    public ShortcutSchema(String name) {
        this(name, null);
    }

    public ShortcutSchema(String name, ShortcutSchema parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public ShortcutSchema getParent() {
        return parent;
    }

    public void setParent(ShortcutSchema parent) {
        this.parent = parent;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The shortcuts of the action: its own if this schema sets the action, else the parent's. */
    public Shortcut[] getShortcuts(String key) {
        List<Shortcut> shortcuts = local.get(key);
        if (shortcuts != null) {
            return shortcuts.toArray(new Shortcut[shortcuts.size()]);
        }
        return parent != null ? parent.getShortcuts(key) : new Shortcut[0];
    }

    /** The actions this schema sets itself, in the order they were set. */
    public List<String> getLocalShortcutKeys() {
        return new ArrayList<String>(local.keySet());
    }

    /** Every action this schema or its parents know. */
    public List<String> getShortcutKeys() {
        Set<String> keys = new LinkedHashSet<String>();
        if (parent != null) {
            keys.addAll(parent.getShortcutKeys());
        }
        keys.addAll(local.keySet());
        return new ArrayList<String>(keys);
    }

    /** The action that the shortcut starts in this schema, or null. */
    public String getKey(Shortcut shortcut) {
        for (String key : getShortcutKeys()) {
            if (Arrays.asList(getShortcuts(key)).contains(shortcut)) {
                return key;
            }
        }
        return null;
    }

    public void setShortcuts(String key, List<Shortcut> shortcuts) {
        local.put(key, new ArrayList<Shortcut>(shortcuts));
    }

    /** Leaves the action without shortcut in this schema. */
    public void clearShortcuts(String key) {
        local.put(key, new ArrayList<Shortcut>());
    }

    /**
     * Adds the shortcut to the action. With local the action becomes this schema's own (starting
     * from what it inherits) even for a null shortcut; otherwise a null shortcut changes nothing.
     */
    public void addShortcut(String key, Shortcut shortcut, boolean local) {
        if (shortcut == null && !local) {
            return;
        }
        List<Shortcut> shortcuts = ownShortcuts(key);
        if (shortcut != null && !shortcuts.contains(shortcut)) {
            shortcuts.add(shortcut);
        }
    }

    public void removeShortcut(String key, Shortcut shortcut) {
        ownShortcuts(key).remove(shortcut);
    }

    private List<Shortcut> ownShortcuts(String key) {
        List<Shortcut> shortcuts = local.get(key);
        if (shortcuts == null) {
            shortcuts = new ArrayList<Shortcut>(Arrays.asList(getShortcuts(key)));
            local.put(key, shortcuts);
        }
        return shortcuts;
    }

    public String toString() {
        return name;
    }
}
