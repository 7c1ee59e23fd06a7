/*
 * Describes the two kinds of entry that can sit at the top level of the DMG. Each one pairs a
 * config bean class, which holds the entry's data, with the editor class that edits it. The typed
 * entry dialog reads these pairs through the EntryType methods.
 */
package com.install4j.gui.views.dmg;

import com.beans.gui.list.typed.EntryEditor;
import com.beans.gui.list.typed.EntryType;
import com.beans.model.ConfigBean;
import com.install4j.config.media.mac.TopLevelFile;
import com.install4j.config.media.mac.TopLevelSymlink;

public enum DmgEntryType implements EntryType {
    FILE("Regular file", TopLevelFile.class, RegularFileEditor.class),
    SYMLINK("Symbolic link", TopLevelSymlink.class, SymlinkEditor.class)
    ;

    private String label;
    private final Class<? extends ConfigBean> configClass;
    private final Class<? extends EntryEditor> editorClass;

    DmgEntryType(String label, Class<? extends ConfigBean> configClass, Class<? extends EntryEditor> editorClass) {
        this.label = label;
        this.configClass = configClass;
        this.editorClass = editorClass;
    }

    @Override
    public Class<? extends ConfigBean> getConfigClass() {
        return configClass;
    }

    @Override
    public Class<? extends EntryEditor> getEditorClass() {
        return editorClass;
    }

    /**
     * Returns the human-readable label, so any list or combo box that shows these constants by
     * their string shows this text.
     */
    @Override
    public String toString() {
        return label;
    }

}
