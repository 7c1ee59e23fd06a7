package com.install4j.config.beans.library;

/**
 * A library of the installer that is a list of files in one directory.
 */
public class FileListLibrary {
    private String directory = "";
    private String[] fileNames;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String[] getFileNames() {
        return fileNames;
    }

    public void setFileNames(String[] fileNames) {
        this.fileNames = fileNames;
    }
}
