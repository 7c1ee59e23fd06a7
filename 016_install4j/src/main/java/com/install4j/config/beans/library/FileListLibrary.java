package com.install4j.config.beans.library;

import com.common.context.LocationContext;
import com.welrovan.config.model.ClasspathItem;

/**
 * A library of the installer that is a list of files in one directory.
 */
public class FileListLibrary extends ClasspathItem {
    public FileListLibrary(LocationContext parentConfig) {
        super(parentConfig);
    }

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

    /**
     * The directory of the files.
     */
    public String getPath() {
        return directory;
    }
}
