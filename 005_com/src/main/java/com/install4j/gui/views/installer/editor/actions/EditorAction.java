package com.install4j.gui.views.installer.editor.actions;

import com.common.framework.swing.ActionTarget;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.lang.ref.ReferenceQueue;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * Base for editor actions whose accelerator is read live from the editor's shortcut schema rather
 * than stored.
 */
public abstract class EditorAction<E extends CodeEditor> extends ActionTarget {

    /**
     * Shared by all actions; listener refs of collected actions are queued here.
     */
    private static ReferenceQueue<EditorAction> referenceQueue = new ReferenceQueue<EditorAction>();

    /**
     * Deregisters listeners of collected actions. This runs only when a new action is constructed.
     */
    private static void purgeReferences() {
        ShortcutSchemaListenerRef ref;
        while ((ref = (ShortcutSchemaListenerRef) referenceQueue.poll()) != null) {
            ref.deregister();
        }
    }

    private E editor;

    public EditorAction(E editor) {
        // Must be set before getShortcutSchemaManager, which reads this editor's input handler.
        this.editor = editor;
        purgeReferences();
        ShortcutSchemaManager shortcutSchemaManager = getShortcutSchemaManager();
        shortcutSchemaManager.addShortcutSchemaListener(new ShortcutSchemaListenerRef(this, referenceQueue, shortcutSchemaManager));
    }

    // The name in the shortcut schema
    protected abstract String getShortcutName();

    protected E getEditor() {
        return editor;
    }

    @Override
    public Object getValue(String key) {
        // The first keystroke of the first keyboard shortcut wins. With no such shortcut, the
        // stored value is returned.
        if (key.equals(ACCELERATOR_KEY)) {
            ShortcutSchemaManager shortcutSchemaManager = getShortcutSchemaManager();
            Shortcut[] shortcuts = shortcutSchemaManager.getActiveShortcutSchema().getShortcuts(getShortcutName());
            if (shortcuts.length > 0) {
                for (Shortcut shortcut : shortcuts) {
                    if (shortcut instanceof KeyboardShortcut) {
                        KeyStroke[] keyStrokes = ((KeyboardShortcut) shortcut).getKeyStrokes();
                        if (keyStrokes.length > 0) {
                            return keyStrokes[0];
                        }
                    }
                }
            }
        }
        return super.getValue(key);
    }

    protected ShortcutSchemaManager getShortcutSchemaManager() {
        // Requires the editor's input handler to be a DefaultInputHandler.
        return ((DefaultInputHandler) editor.getInputHandler()).getShortcutSchemaManager();
    }

    public void fireAcceleratorChanged() {
        // Null old and new values always fire, so listeners re-read ACCELERATOR_KEY through
        // getValue.
        firePropertyChange(ACCELERATOR_KEY, null, null);
    }

    /**
     * Updates the given check box menu item from the editor state.
     * <p>
     * The default implementation does nothing.
     * </p>
     * @param menuItem
     */
    public void updateMenuItem(JCheckBoxMenuItem menuItem) {
    }

    /**
     * Updates the enabled state of this action from the editor state.
     * <p>
     * The default implementation does nothing.
     * </p>
     */
    public void updateEnabled() {
    }
}
