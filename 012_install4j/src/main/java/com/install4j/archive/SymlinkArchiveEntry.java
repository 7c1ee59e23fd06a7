package com.install4j.archive;

/**
 * An archive entry for a symbolic link, named by its path in the archive.
 */
public class SymlinkArchiveEntry extends SymlinkEntry {

    public SymlinkArchiveEntry(String name, String target) {
        super(name, target);
    }

    public String getName() {
        return getPath();
    }

    public String getTarget() {
        return getLinkTarget();
    }
}
