package com.install4j.config.files;

/**
 * The Unix permissions of an installed file as an octal string, such as "644".
 */
public class FileModeOptions {
    private String permissions;

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public FileModeOptions(String permissions) {
        this.permissions = permissions;
    }
}
