package com.melmedor.config;

import com.melmedor.config.entries.FileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The files an executable carries: the primary ones are unpacked before it starts, the secondary
 * ones when the installer needs them.
 */
public class FileSets {
    private final List<FileEntry> primaryFiles = new ArrayList<FileEntry>();
    private final List<FileEntry> secondaryFiles = new ArrayList<FileEntry>();

    public List<FileEntry> getPrimaryFiles() {
        return primaryFiles;
    }

    public List<FileEntry> getSecondaryFiles() {
        return secondaryFiles;
    }
}
