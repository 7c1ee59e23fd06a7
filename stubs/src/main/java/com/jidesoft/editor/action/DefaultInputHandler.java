// Stand-in for the JIDE commercial code editor's DefaultInputHandler: finds a key stroke in the active schema of its ShortcutSchemaManager and runs the action registered under that name.
package com.jidesoft.editor.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

public class DefaultInputHandler extends InputHandler {

    private final ShortcutSchemaManager shortcutSchemaManager = new ShortcutSchemaManager();

    public DefaultInputHandler() {
        ShortcutSchema schema = shortcutSchemaManager.getShortcutSchema("Default");
        int ctrl = KeyEvent.CTRL_DOWN_MASK;
        int shift = KeyEvent.SHIFT_DOWN_MASK;
        bind(schema, "Clipboard Copy", KeyEvent.VK_C, ctrl);
        bind(schema, "Clipboard Copy", KeyEvent.VK_INSERT, ctrl);
        bind(schema, "Clipboard Cut", KeyEvent.VK_X, ctrl);
        bind(schema, "Clipboard Cut", KeyEvent.VK_DELETE, shift);
        bind(schema, "Clipboard Paste", KeyEvent.VK_V, ctrl);
        bind(schema, "Clipboard Paste", KeyEvent.VK_INSERT, shift);
        bind(schema, "Undo", KeyEvent.VK_Z, ctrl);
        bind(schema, "Redo", KeyEvent.VK_Z, ctrl | shift);
        bind(schema, "Select All", KeyEvent.VK_A, ctrl);
        bind(schema, "Select Word", KeyEvent.VK_W, ctrl);
        bind(schema, "Find", KeyEvent.VK_F, ctrl);
        bind(schema, "Find Next", KeyEvent.VK_F3, 0);
        bind(schema, "Find Previous", KeyEvent.VK_F3, shift);
        bind(schema, "Replace", KeyEvent.VK_R, ctrl);
        bind(schema, "Go to Line", KeyEvent.VK_G, ctrl);
        bind(schema, "Delete Line", KeyEvent.VK_Y, ctrl);
        bind(schema, "Duplicate Selection", KeyEvent.VK_D, ctrl);
        bind(schema, "Join Lines", KeyEvent.VK_J, ctrl | shift);
        bind(schema, "Toggle Case", KeyEvent.VK_U, ctrl | shift);
        bind(schema, "Indent Selection", KeyEvent.VK_TAB, 0);
        bind(schema, "Unindent Selection", KeyEvent.VK_TAB, shift);
        bind(schema, "Toggle Rectangular Selection", KeyEvent.VK_BACK_SLASH, ctrl);
    }

    private static void bind(ShortcutSchema schema, String name, int keyCode, int modifiers) {
        schema.addShortcut(name, new KeyboardShortcut(KeyStroke.getKeyStroke(keyCode, modifiers)), true);
    }

    public ShortcutSchemaManager getShortcutSchemaManager() {
        return shortcutSchemaManager;
    }

    public boolean keyPressed(CodeEditor editor, KeyEvent event) {
        KeyboardShortcut pressed = new KeyboardShortcut(KeyStroke.getKeyStrokeForEvent(event));
        ShortcutSchema schema = shortcutSchemaManager.getActiveShortcutSchema();
        for (String name : schema.getShortcutKeys()) {
            List<Shortcut> shortcuts = new ArrayList<Shortcut>(java.util.Arrays.asList(schema.getShortcuts(name)));
            ActionListener action = getAction(name);
            if (action != null && shortcuts.contains(pressed)) {
                action.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, name, event.getModifiersEx()));
                return true;
            }
        }
        return false;
    }
}
