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

    private boolean configFile;

    /**
     * Whether the file is a configuration file that a package update must not replace.
     */
    public boolean isConfigFile() {
        return configFile;
    }

    public void setConfigFile(boolean configFile) {
        this.configFile = configFile;
    }
}
