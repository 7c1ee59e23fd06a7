package com.base.model.entry;

import com.base.model.Configuration;

import java.io.File;

/**
 * An entry of custom code: a path as the user entered it, relative paths meaning relative to the
 * configuration's base directory.
 */
public abstract class CodeEntry {
    private final Configuration configuration;
    private String path = "";

    protected CodeEntry(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Return the path as entered, or with absolute set, resolved against the base directory.
     */
    public String getDisplayPath(boolean absolute) {
        File file = new File(path);
        if (absolute && !file.isAbsolute() && configuration.getBaseDirectory() != null) {
            return new File(configuration.getBaseDirectory(), path).getPath();
        }
        return path;
    }

    protected File getFile() {
        return new File(getDisplayPath(true));
    }

    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((CodeEntry) obj).path.equals(path);
    }

    public int hashCode() {
        return path.hashCode();
    }
}
