package com.install4j.config.resource;

import java.io.File;

/**
 * A file or directory that goes into the runtime directory (.install4j) of the installation under
 * the given name.
 */
public class ResourceConfig {
    private final String name;
    private final File file;

    public ResourceConfig(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
