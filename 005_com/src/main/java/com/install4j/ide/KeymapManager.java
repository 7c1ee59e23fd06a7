/*
 * Manages the editor keyboard shortcuts through a single shared instance. The first call to
 * getSchemaManager or initialize takes the shortcut schema manager from the editor's default input
 * handler and loads a saved keymap file from the settings directory if one exists. It then adjusts
 * the "Default" schema and, on macOS, the "MacOSX" schema. saveKeymap writes the whole manager
 * back to that same file. Load and save failures are printed and otherwise ignored.
 */
package com.install4j.ide;

import com.common.framework.swing.KeyMasks;
import com.shared.base.util.Platform;
import com.install4j.config.CommonSettings;
import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutPersistenceUtils;
import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class KeymapManager {
    public static final String KEY_MAP_ACTION = "Key Map";
    public static final String JAVA_EDITOR_SETTINGS_ACTION = "Java Editor Settings";
    public static final String INSERT_VARIABLE_ACTION = "Insert Variable";
    public static final String TEST_COMPILE_ACTION = "Test Compile";
    public static final String COMPLETE_CODE_ACTION = "Complete Code";
    public static final String INSERT_FROM_GALLERY_ACTION = "Insert From Code Gallery";
    public static final String RESCAN_CUSTOM_CLASSES_ACTION = "Rescan Custom Code Class Files";
    public static final String SHOW_JAVADOC_ACTION = "Show Javadoc";
    public static final String SHOW_JAVADOC_OVERVIEW_ACTION = "Show Javadoc Overview";
    public static final String HELP_ACTION = "Help";

    private static final String KEYMAP_FILE_NAME = "editor_keymap.xml";

    /**
     * Created eagerly when the class loads, while the schema manager itself is created lazily by
     * initialize.
     */
    private static KeymapManager instance = new KeymapManager();

    public static KeymapManager getInstance() {
        return instance;
    }

    private KeymapManager() {

    }

    /**
     * Null until initialize runs. After that, initialize does nothing, so the file is loaded and
     * the schemas are configured once.
     */
    private ShortcutSchemaManager schemaManager;

    /**
     * Runs initialize first, so callers never need to call it themselves.
     */
    public ShortcutSchemaManager getSchemaManager() {
        initialize();
        return schemaManager;
    }
    
    public void saveKeymap() {
        try {
            // Any exception, including an I/O failure, is printed and swallowed, so callers get no
            // sign that saving failed.
            ShortcutPersistenceUtils.save(getSchemaManager(), getKeymapFile().getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getKeymapFile() {
        // Loading and saving both use this path inside the CommonSettings settings directory.
        return new File(CommonSettings.getSettingsDirectory(), KEYMAP_FILE_NAME);
    }

    public void initialize() {
        if (schemaManager == null) {
            // The cast assumes the editor's default input handler is a DefaultInputHandler. Any
            // other type throws ClassCastException here.
            schemaManager = ((DefaultInputHandler)DefaultSettings.getDefaults().getInputHandler()).getShortcutSchemaManager();

            File keymapFile = getKeymapFile();
            if (keymapFile.exists()) {
                try {
                    // Loading runs before configureSchema. The clear, set and remove calls below
                    // therefore override saved bindings for their actions, while
                    // addShortcutIfAbsent keeps any action the schema already lists locally.
                    ShortcutPersistenceUtils.load(schemaManager, keymapFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The Default schema uses Ctrl as the modifier. On macOS the MacOSX schema is
            // configured as well, with the menu mask from KeyMasks.
            configureSchema("Default", KeyEvent.CTRL_MASK);
            if (Platform.isMacOS()) {
                configureSchema("MacOSX", KeyMasks.MENU_MASK);
            }
        }
    }

    /**
     * Folding actions lose all their shortcuts, and the comment actions get fixed Ctrl-based
     * strokes whatever the mask. Most app actions combine the given mask with a key. For example,
     * in the MacOSX schema Key Map becomes menu mask plus Shift plus K, while Complete Code stays
     * Ctrl plus Space. The schema is made non-editable at the end.
     */
    private void configureSchema(String schemaName, int mask) {
        ShortcutSchema shortcutSchema = schemaManager.getShortcutSchema(schemaName);
        shortcutSchema.clearShortcuts("Expand Folding");
        shortcutSchema.clearShortcuts("Collapse Folding");
        shortcutSchema.clearShortcuts("Expand All");
        shortcutSchema.clearShortcuts("Collapse All");
        shortcutSchema.clearShortcuts("Fold Selection");
        shortcutSchema.setShortcuts("Line Comments", toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK))));
        shortcutSchema.setShortcuts("Block Comments", toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK))));
        // On macOS, the Shift+Delete and Shift+Insert clipboard bindings are removed, and
        // rectangular selection moves to Shift plus the mask plus numpad multiply. Elsewhere its
        // mask-plus-backslash binding is removed.
        if (Platform.isMacOS()) {
            shortcutSchema.removeShortcut("Clipboard Cut", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK)));
            shortcutSchema.removeShortcut("Clipboard Paste", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK)));
            shortcutSchema.setShortcuts("Toggle Rectangular Selection", toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.SHIFT_MASK | mask))));
        } else {
            shortcutSchema.removeShortcut("Toggle Rectangular Selection", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, mask)));
        }
        // This list is read once, before any additions, and every add below checks against it.
        List localShortcutKeys = shortcutSchema.getLocalShortcutKeys();
        addShortcutIfAbsent(KEY_MAP_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_K, mask | KeyEvent.SHIFT_MASK), shortcutSchema, localShortcutKeys);
        // A null keystroke registers the action with no shortcut, so it exists in the schema but
        // is unbound.
        addShortcutIfAbsent(JAVA_EDITOR_SETTINGS_ACTION, null, shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(INSERT_VARIABLE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_I, mask | KeyEvent.SHIFT_MASK), shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(TEST_COMPILE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_T, mask | KeyEvent.ALT_MASK), shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(COMPLETE_CODE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK), shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(INSERT_FROM_GALLERY_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_G, mask | KeyEvent.SHIFT_MASK), shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(RESCAN_CUSTOM_CLASSES_ACTION, null, shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(SHOW_JAVADOC_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_MASK), shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(SHOW_JAVADOC_OVERVIEW_ACTION, null, shortcutSchema, localShortcutKeys);
        addShortcutIfAbsent(HELP_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), shortcutSchema, localShortcutKeys);
        shortcutSchema.setEditable(false);
    }

    private void addShortcutIfAbsent(String actionId, KeyStroke keyStroke, ShortcutSchema shortcutSchema, List localShortcutKeys) {
        // Actions the schema already lists locally keep their current bindings and are not added
        // again.
        if (!localShortcutKeys.contains(actionId)) {
            shortcutSchema.addShortcut(actionId, keyStroke != null ? new KeyboardShortcut(keyStroke) : null, true);
        }
    }

    /**
     * Wraps one shortcut in a new list, because setShortcuts takes a list.
     */
    private List<Shortcut> toShortcutList(KeyboardShortcut keyboardShortcut) {
        List<Shortcut> shortcuts = new ArrayList<Shortcut>();
        shortcuts.add(keyboardShortcut);
        return shortcuts;
    }

}
