package com.melmedor.gui.views.entries;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigRoot;
import com.melmedor.gui.components.entrylist.EntryDialog;
import com.melmedor.gui.components.entrylist.EntryEditorPanel;

/**
 * Entry panel whose subclasses have a no-argument constructor; the entry dialog drives it through
 * the methods of {@link EntryEditorPanel}.
 */
public abstract class EntryPanel extends EntryEditorPanel {
    public abstract void initComponents(EntryDialog entryDialog);

    public abstract ConfigComponent createConfig(ConfigRoot root);

    public abstract void loadFromConfig(ConfigComponent configComponent);

    public abstract void saveToConfig(ConfigComponent configComponent);

    public abstract void reset();

    public boolean validateEntry() {
        return true;
    }

    public final void setupComponents(EntryDialog entryDialog) {
        initComponents(entryDialog);
    }

    public final ConfigComponent createEntry(ConfigRoot root) {
        return createConfig(root);
    }

    public final void loadEntry(ConfigComponent entry) {
        loadFromConfig(entry);
    }

    public final void saveEntry(ConfigComponent entry) {
        saveToConfig(entry);
    }

    public final void clearFields() {
        reset();
    }

    public final boolean validateInput() {
        return validateEntry();
    }
}
