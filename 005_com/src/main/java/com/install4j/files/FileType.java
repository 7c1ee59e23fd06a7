/*
 * Kinds of file an entry can be, each with a display text returned by toString, a value string
 * from getValue and an executable flag, which is true for LAUNCHER and INSTALLER_APPLICATION and
 * false for REGULAR.
 */
package com.install4j.files;

import com.toolkit.core.beans.ValueEnum;

public enum FileType implements ValueEnum<FileType> {

    REGULAR("Regular file", "regular", false),
    LAUNCHER("Launcher", "launcher", true),
    INSTALLER_APPLICATION("Installer application", "installerApplication", true);


    private String description;
    private String value;
    private boolean executable;

    FileType(String description, String value, boolean executable) {
        this.description = description;
        this.value = value;
        this.executable = executable;
    }

    public String getValue() {
        return value;
    }

    public FileType[] getAllTypes() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }

    public boolean isExecutable() {
        return executable;
    }
}
