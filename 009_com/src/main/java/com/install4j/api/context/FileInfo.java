package com.install4j.api.context;

import java.io.File;

/**
 * What the installer knows of a file it installs: its destination and size.
 */
public class FileInfo {
    private final File file;
    private final long size;

    public FileInfo(File file, long size) {
        this.file = file;
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public long getSize() {
        return size;
    }
}
