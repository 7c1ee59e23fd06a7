package com.framework.config.entries;

/**
 * An entry of a class path (a file, a directory or an archive).
 */
public interface ClasspathEntry {

    /**
     * The entry's path, resolved or as stored.
     */
    String getPath(boolean resolve);
}
