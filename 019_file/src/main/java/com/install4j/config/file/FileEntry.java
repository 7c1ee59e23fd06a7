/*
 * Defines a configuration entry of type "fileEntry" that carries per-file byte contents and a
 * read-only flag. Its constructors either set a fileset or explicit overwrite and uninstall modes,
 * and set the matching override flag along with each value.
 */
package com.install4j.config.file;

import com.melmedor.config.ConfigModel;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

import java.beans.PropertyChangeListener;
import java.util.Map;

public class FileEntry extends ConfigEntry {
    public static final String TYPE = "fileEntry";

    /**
     * Transient, so Java serialization skips it and a deserialized entry starts with null. The
     * setter keeps the caller's map by reference.
     */
    private transient Map<String, byte[]> contents;
    private transient boolean readOnly;

    public FileEntry(ConfigModel config) {
        super(config, TYPE);
    }

    public FileEntry(ConfigModel config, String fileset) {
        super(config, TYPE);
        setFileset(fileset);
        // The fileset is paired with its override flag, as the third constructor does for each
        // mode.
        setOverrideFileset(true);
    }

    // Explicit modes replace the inherited defaults.
    public FileEntry(ConfigModel config, OverwriteMode overwriteMode, UninstallMode uninstallMode) {
        super(config, TYPE);
        setOverwriteMode(overwriteMode);
        setUninstallMode(uninstallMode);
        setOverrideOverwriteMode(true);
        setOverrideUninstallMode(true);
    }

    public void setContents(Map<String, byte[]> contents) {
        this.contents = contents;
    }

    public Map<String, byte[]> getContents() {
        return contents;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        super.addPropertyChangeListener(propertyChangeListener);
    }
}
