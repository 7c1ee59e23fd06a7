/*
 * Action that opens the editor's keymap editing and then announces a schema change. This makes
 * every registered EditorAction re-fire its accelerator property so that menus show the edited key
 * bindings.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.jidesoft.shortcut.ShortcutSchemaEvent;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.event.ActionEvent;

public class KeyMapAction extends EditorAction<BaseCodeEditor> {

    /**
     * Event type that ShortcutSchemaListenerRef checks for, so only events fired by this action
     * trigger an accelerator refresh.
     */
    public static final int SHORTCUT_CHANGED_EVENT_TYPE = 9199;

    public KeyMapAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Key Map");
        putValue(SMALL_ICON, Install4jGui.defaultSmallIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().editKeymap();
        ShortcutSchemaManager shortcutSchemaManager = getShortcutSchemaManager();
        // Fired after editKeymap returns, so listeners read the updated bindings.
        shortcutSchemaManager.fireShortcutSchemaChanged(new ShortcutSchemaEvent(KeyMapAction.this, SHORTCUT_CHANGED_EVENT_TYPE, shortcutSchemaManager.getActiveShortcutSchemaName()));
    }

    @Override
    protected String getShortcutName() {
        return "Key Map";
    }
}
