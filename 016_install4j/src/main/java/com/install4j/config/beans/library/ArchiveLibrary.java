package com.install4j.config.beans.library;

/**
 * A library of the installer that is an archive.
 */
public class ArchiveLibrary {
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
