package com.install4j.config.beans.library;

import com.common.context.LocationContext;
import com.welrovan.config.model.ClasspathItem;

/**
 * A library of the installer that is an archive.
 */
public class ArchiveLibrary extends ClasspathItem {
    public ArchiveLibrary(LocationContext parentConfig) {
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
