/*
 * A built-in screen whose id, display name, enabled state and configurable flag are set once at
 * construction. Its name cannot be changed afterwards, and its file-relocation and id-generation
 * hooks do nothing unless a subclass overrides them.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;

import java.io.File;

public class ProjectScreen extends Screen {

    private boolean configurable;

    public ProjectScreen(ProjectConfig rootConfig, String id, String displayName, boolean enabled, boolean configurable) {
        super(rootConfig);
        this.configurable = configurable;
        setId(id);
        // Calls the base setter directly because this class's own setName throws.
        super.setName(displayName);
        setEnabled(enabled);
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public void setName(String name) {
        throw new UnsupportedOperationException();
    }

    public void relocateFiles(File oldBaseDir, File newBaseDir) {
    }

    /**
     * Returns false to the base class hook, since the name is supplied by the constructor.
     */
    protected boolean hasNameAttribute() {
        return false;
    }

    /**
     * Empty, so no id is generated here; the id is the one passed to the constructor.
     */
    protected void generateId() {
    }
}
