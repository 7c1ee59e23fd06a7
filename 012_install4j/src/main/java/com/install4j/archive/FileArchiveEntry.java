package com.install4j.archive;

import java.io.File;

/**
 * An archive entry for a file or directory on disk, named by its path in the archive.
 */
public class FileArchiveEntry extends FileEntry {

    public FileArchiveEntry(String name, File file) {
        super(name, file);
    }

    public FileArchiveEntry(String name, int mode, File file) {
        super(name, mode, file);
    }

    public String getName() {
        return getPath();
    }

    /**
     * The length of the file; 0 for a directory or a missing file.
     */
    public long getSize() {
        File file = getFile();
        return file != null && file.isFile() ? file.length() : 0;
    }
}
