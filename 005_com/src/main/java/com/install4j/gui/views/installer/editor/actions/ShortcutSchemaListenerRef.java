/*
 * Schema listener that holds its EditorAction weakly, so registering with the manager does not
 * keep the action alive. When the action is collected, this reference is enqueued on
 * EditorAction's queue. The next EditorAction constructor then calls deregister to remove it from
 * the manager.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.jidesoft.shortcut.ShortcutSchemaEvent;
import com.jidesoft.shortcut.ShortcutSchemaListener;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class ShortcutSchemaListenerRef extends WeakReference<EditorAction> implements ShortcutSchemaListener {
    /**
     * The manager is weak too, and once it has been collected deregister does nothing.
     */
    private WeakReference<ShortcutSchemaManager> managerRef;

    public ShortcutSchemaListenerRef(EditorAction action, ReferenceQueue<? super EditorAction> q, ShortcutSchemaManager manager) {
        super(action, q);
        this.managerRef = new WeakReference<ShortcutSchemaManager>(manager);
    }

    public void deregister() {
        ShortcutSchemaManager manager = this.managerRef.get();
        if (manager != null) {
            manager.removeShortcutSchemaListener(this);
        }
    }

    @Override
    public void shortcutSchemaChanged(ShortcutSchemaEvent shortcutSchemaEvent) {
        // Returns null once the action has been collected, and the event is then ignored.
        EditorAction action = this.get();
        if (action != null) {
            // Reacts only to events fired by KeyMapAction and ignores every other schema change.
            if (shortcutSchemaEvent.getType() == KeyMapAction.SHORTCUT_CHANGED_EVENT_TYPE) {
                action.fireAcceleratorChanged();
            }
        }
    }
}
