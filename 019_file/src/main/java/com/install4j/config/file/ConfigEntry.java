package com.install4j.config.file;

import com.melmedor.config.ConfigModel;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * An entry of the project's file model. Its settings are inherited from the project unless the
 * matching override flag is set; every change is reported to the property change listeners.
 */
public abstract class ConfigEntry {
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final ConfigModel config;
    private final String type;

    private String fileset;
    private boolean overrideFileset;
    private OverwriteMode overwriteMode;
    private boolean overrideOverwriteMode;
    private UninstallMode uninstallMode;
    private boolean overrideUninstallMode;

    protected ConfigEntry(ConfigModel config, String type) {
        this.config = config;
        this.type = type;
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        changes.addPropertyChangeListener(propertyChangeListener);
    }

    public void setFileset(String fileset) {
        String old = this.fileset;
        this.fileset = fileset;
        changes.firePropertyChange("fileset", old, fileset);
    }

    public void setOverrideFileset(boolean overrideFileset) {
        boolean old = this.overrideFileset;
        this.overrideFileset = overrideFileset;
        changes.firePropertyChange("overrideFileset", old, overrideFileset);
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        OverwriteMode old = this.overwriteMode;
        this.overwriteMode = overwriteMode;
        changes.firePropertyChange("overwriteMode", old, overwriteMode);
    }

    public void setOverrideOverwriteMode(boolean overrideOverwriteMode) {
        boolean old = this.overrideOverwriteMode;
        this.overrideOverwriteMode = overrideOverwriteMode;
        changes.firePropertyChange("overrideOverwriteMode", old, overrideOverwriteMode);
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        UninstallMode old = this.uninstallMode;
        this.uninstallMode = uninstallMode;
        changes.firePropertyChange("uninstallMode", old, uninstallMode);
    }

    public void setOverrideUninstallMode(boolean overrideUninstallMode) {
        boolean old = this.overrideUninstallMode;
        this.overrideUninstallMode = overrideUninstallMode;
        changes.firePropertyChange("overrideUninstallMode", old, overrideUninstallMode);
    }
}
