// Stand-in for the JIDE commercial shortcut package's ShortcutPersistenceUtils: saves and loads a ShortcutSchemaManager's own shortcuts as a properties file.
package com.jidesoft.shortcut;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ShortcutPersistenceUtils {

    private static final String ACTIVE = "active";
    private static final String PARENT = ".parent";
    private static final String ACTION = ".action.";

    private ShortcutPersistenceUtils() {
    }

    /** Writes the active schema's name, each schema's parent and its own actions (shortcuts separated by ';'). */
    public static void save(ShortcutSchemaManager manager, String fileName) throws IOException {
        Properties properties = new Properties();
        if (manager.getActiveShortcutSchemaName() != null) {
            properties.setProperty(ACTIVE, manager.getActiveShortcutSchemaName());
        }
        for (String name : manager.getShortcutSchemaNames()) {
            ShortcutSchema schema = manager.getShortcutSchema(name);
            if (schema.getParent() != null) {
                properties.setProperty("schema." + name + PARENT, schema.getParent().getName());
            }
            for (String key : schema.getLocalShortcutKeys()) {
                StringBuilder value = new StringBuilder();
                for (Shortcut shortcut : schema.getShortcuts(key)) {
                    if (value.length() > 0) {
                        value.append(';');
                    }
                    value.append(shortcut.toPersistentString());
                }
                properties.setProperty("schema." + name + ACTION + key, value.toString());
            }
        }
        OutputStream out = new FileOutputStream(fileName);
        try {
            properties.store(out, "shortcuts");
        } finally {
            out.close();
        }
    }

    /** Reads what save wrote into the manager: the schemas' own actions replace the manager's. */
    public static void load(ShortcutSchemaManager manager, String fileName) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(fileName);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        for (String property : properties.stringPropertyNames()) {
            if (!property.startsWith("schema.")) {
                continue;
            }
            String rest = property.substring("schema.".length());
            if (rest.endsWith(PARENT) && !rest.contains(ACTION)) {
                String name = rest.substring(0, rest.length() - PARENT.length());
                manager.getShortcutSchema(name).setParent(manager.getShortcutSchema(properties.getProperty(property)));
                continue;
            }
            int index = rest.indexOf(ACTION);
            if (index < 0) {
                continue;
            }
            ShortcutSchema schema = manager.getShortcutSchema(rest.substring(0, index));
            List<Shortcut> shortcuts = new ArrayList<Shortcut>();
            for (String text : properties.getProperty(property).split(";")) {
                Shortcut shortcut = text.trim().length() == 0 ? null : KeyboardShortcut.parse(text);
                if (shortcut != null) {
                    shortcuts.add(shortcut);
                }
            }
            schema.setShortcuts(rest.substring(index + ACTION.length()), shortcuts);
        }
        String active = properties.getProperty(ACTIVE);
        if (active != null) {
            manager.setActiveShortcutSchemaName(active);
        }
    }
}
