package com.install4j;

import java.io.File;

/**
 * A JRE that is bundled with a media file: its id (e.g. "macos-amd64-17.0.2") and the directory
 * it is taken from.
 */
public class JreDescriptor {
    private final String id;
    private final File location;

    public JreDescriptor(String id, File location) {
        this.id = id;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public File getLocation() {
        return location;
    }
}
