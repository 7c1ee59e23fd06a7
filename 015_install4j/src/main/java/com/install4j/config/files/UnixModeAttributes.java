package com.install4j.config.files;

import com.install4j.media.build.FileEntry;

/**
 * The Unix permission bits of an installed file, e.g. 0644.
 */
public class UnixModeAttributes implements FileEntry.Attributes {
    private final int mode;

    public UnixModeAttributes(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
