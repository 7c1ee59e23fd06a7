package com.install4j.runtime.beans.screens.components;

import com.install4j.api.beans.ExternalFile;

import java.io.File;

/**
 * An additional entry of a program group: its name is its path inside the group, with '/' between
 * folders; a folder entry has no target.
 */
public class ProgramGroupEntryConfig {
    private String name = "";
    private File target;
    private ExternalFile iconFile;
    private String arguments = "";
    private boolean folder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * The last part of the name, without the folders it stands in.
     */
    public String getSimpleName() {
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public File getTarget() {
        return target;
    }

    public void setTarget(File target) {
        this.target = target;
    }

    public ExternalFile getIconFile() {
        return iconFile;
    }

    public void setIconFile(ExternalFile iconFile) {
        this.iconFile = iconFile;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments == null ? "" : arguments;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
