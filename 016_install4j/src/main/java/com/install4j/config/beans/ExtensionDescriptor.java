package com.install4j.config.beans;

import java.io.File;

/**
 * An installed extension that a project can load: its id, name and jar file.
 */
public class ExtensionDescriptor {
    private String id;
    private String name = "";
    private File file;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
