package com.common.config.paths;

/**
 * Holds a path of the configuration that is rewritten when the configuration moves; the
 * subclasses know how.
 */
public abstract class AbstractPathRemapper {
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }
}
