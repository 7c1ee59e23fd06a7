package com.install4j.config.files;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * A root of the distribution tree: the installation directory (empty path) or an external directory
 * that files are installed to.
 */
public class FileRoot extends ProjectNode {
    private String id;
    private String name;
    private String path = "";

    public FileRoot(ProjectConfig project) {
        super(project);
    }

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

    public String getPath(boolean resolve) {
        return resolve(path, resolve);
    }

    public void setPath(String path) {
        this.path = path;
    }
}
