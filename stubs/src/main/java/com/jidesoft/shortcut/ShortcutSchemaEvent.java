// Stand-in for the JIDE commercial shortcut package's ShortcutSchemaEvent: a change of a ShortcutSchemaManager's schemas, with a type and the schema's name.
package com.jidesoft.shortcut;

import java.util.EventObject;

public class ShortcutSchemaEvent extends EventObject {

    public static final int SHORTCUT_SCHEMA_ACTIVATED = 1;
    public static final int SHORTCUT_SCHEMA_CHANGED = 2;

    private final int type;
    private final String shortcutSchemaName;

    public ShortcutSchemaEvent(Object source, int type, String shortcutSchemaName) {
        super(source);
        this.type = type;
        this.shortcutSchemaName = shortcutSchemaName;
    }

    public int getType() {
        return type;
    }

    public String getShortcutSchemaName() {
        return shortcutSchemaName;
    }
}
