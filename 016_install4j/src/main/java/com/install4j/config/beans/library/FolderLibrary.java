package com.install4j.config.beans.library;

import com.common.context.LocationContext;
import com.welrovan.config.model.ClasspathItem;

/**
 * A library of the installer that is a folder of classes.
 */
public class FolderLibrary extends ClasspathItem {
    public FolderLibrary(LocationContext parentConfig) {
        super(parentConfig);
    }

    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
