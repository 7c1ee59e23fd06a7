package com.welrovan.config.model;

import com.common.context.LocationContext;
import com.common.files.FileLocator;
import com.core.config.ErrorReporter;
import com.welrovan.config.PathBase;

import java.io.File;

/**
 * An entry of a class path: a path, relative to the project, and whether the build fails when it
 * does not exist.
 */
public abstract class ClasspathItem extends PathBase implements ErrorReporter {
    private String path = "";
    private boolean failIfMissing = true;

    protected ClasspathItem(LocationContext parentConfig) {
        super(parentConfig);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFailIfMissing() {
        return failIfMissing;
    }

    public void setFailIfMissing(boolean failIfMissing) {
        this.failIfMissing = failIfMissing;
    }

    /**
     * The path of the entry below the given directory, unless the path is absolute.
     */
    public String resolvePath(String baseDir) {
        String path = getPath();
        File file = new File(path);
        if (file.isAbsolute() || baseDir == null || baseDir.equals(".")) {
            return path;
        }
        return new File(baseDir, path).getPath();
    }

    /**
     * The path of the entry below the given directory, unless the path is absolute.
     */
    public String resolvePath(File baseDir) {
        return resolvePath(baseDir == null ? null : baseDir.getPath());
    }

    /**
     * The directory of the entry: the entry itself for a directory, the directory it lies in
     * otherwise; relative paths are taken from the given directory.
     */
    public File resolveDirectory(File baseDir) {
        String path = getPath();
        File file = new File(path).isAbsolute() ? new File(path) : FileLocator.locate(path, this);
        if (!new File(path).isAbsolute() && getBaseDirectory() == null && baseDir != null) {
            file = new File(baseDir, path);
        }
        return file.isDirectory() ? file : file.getParentFile();
    }

    /**
     * The entry errors about its files are reported for: the entry itself.
     */
    public ErrorReporter getErrorReporter() {
        return this;
    }

    public String toString() {
        return getPath();
    }
}
