/*
 * Dialog that shows a shortcut editor over the keymap schema manager held by the KeymapManager
 * singleton, and saves the keymap when it closes. forWindow picks the private constructor that
 * matches the parent's type, and each constructor calls init after the super constructor.
 */
package com.install4j.gui.views.installer.editor;

import com.common.gui.components.ApplicationDialog;
import com.common.gui.components.ApplicationFrame;
import com.common.gui.components.ContentDialog;
import com.install4j.Install4jGui;
import com.install4j.ide.KeymapManager;
import com.jidesoft.shortcut.ShortcutEditor;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JComponent;

public class KeyMapDialog extends ContentDialog {
    private static final String KEY_MAP_ID = "install4j.steps.installer.dialogs.keyMap";
    private static final Icon QUICK_FILTER_ICON = Install4jGui.getIcon("quickfilter_16.png");

    private static final int DIALOG_WIDTH = 400;
    private static final int DIALOG_HEIGHT = 600;

    private ShortcutEditor shortcutEditor;

    /**
     * The parent must be an ApplicationDialog or an ApplicationFrame; any other Window type fails
     * the cast in the else branch.
     */
    public static KeyMapDialog forWindow(Window parent) {
        if (parent instanceof ApplicationDialog) {
            return new KeyMapDialog((ApplicationDialog) parent);
        } else {
            return new KeyMapDialog((ApplicationFrame) parent);
        }
    }

    private KeyMapDialog(ApplicationFrame parent) {
        super(parent);
        init();
    }

    private KeyMapDialog(ApplicationDialog parent) {
        super(parent);
        init();
    }

    @Override
    protected String getDialogId() {
        return KEY_MAP_ID;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit key map";
    }

    @Override
    protected JComponent createContentPanel() {
        ShortcutSchemaManager manager = KeymapManager.getInstance().getSchemaManager();
        // The shortcut editor works directly on the KeymapManager's schema manager, and its filter
        // field shows the quick-filter icon.
        shortcutEditor = new ShortcutEditor(manager, true);
        shortcutEditor.getFilterField().setFilterIcon(QUICK_FILTER_ICON);
        return shortcutEditor;
    }

    @Override
    protected void onDialogClose() {
        // The keymap is saved before the base close handling runs.
        KeymapManager.getInstance().saveKeymap();
        super.onDialogClose();
    }

    @Override
    protected int getPreferredWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return DIALOG_HEIGHT;
    }
}
