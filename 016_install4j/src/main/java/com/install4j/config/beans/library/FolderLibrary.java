package com.install4j.config.beans.library;

/**
 * A library of the installer that is a folder of classes.
 */
public class FolderLibrary {
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
