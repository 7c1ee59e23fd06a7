package com.melmedor.model;

import com.melmedor.config.ConfigRoot;

import java.io.File;

/**
 * A project document: the file it is stored in and its parts, each of which reads and writes its
 * own element of the document.
 */
public abstract class Document implements ConfigRoot {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The folder of the document's file, that relative paths in the document are resolved against.
     */
    public File getBaseDirectory() {
        return file == null ? null : file.getAbsoluteFile().getParentFile();
    }
}
