package com.install4j.config.groups;

import java.io.File;

/**
 * A project group: another project file whose styles the projects of the group can use.
 */
public class ConfigGroup {
    private final String id;
    private String displayName;
    private File projectFile;
    private boolean enabled = true;
    private boolean stylable = true;

    public ConfigGroup(String id, String displayName, File projectFile) {
        this.id = id;
        this.displayName = displayName;
        this.projectFile = projectFile;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName(boolean resolve) {
        return displayName;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isStylable() {
        return stylable;
    }

    public void setStylable(boolean stylable) {
        this.stylable = stylable;
    }
}
