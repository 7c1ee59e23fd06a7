package com.melmedor.gui.components.entrylist;

import com.melmedor.config.ConfigComponent;

/**
 * A kind of entry of an entry list: its config class and the panel that edits it.
 */
public interface EntryType {
    String getKey();

    Class<? extends ConfigComponent> getConfigComponent();

    Class<? extends EntryEditorPanel> getEntryPanelType();
}
