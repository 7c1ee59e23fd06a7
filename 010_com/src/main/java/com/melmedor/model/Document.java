package com.melmedor.model;

import java.io.File;

/**
 * A project document: the file it is stored in and its parts, each of which reads and writes its
 * own element of the document.
 */
public abstract class Document {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
