package com.base.util;

import java.io.File;

/**
 * Checks paths that the user entered.
 */
public class PathUtil {

    /**
     * Whether the path names an existing file or directory; a relative path is taken relative to
     * the base directory.
     */
    public static boolean isValidPath(String path, File baseDirectory) {
        if (path == null || path.trim().length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.isAbsolute() && baseDirectory != null) {
            file = new File(baseDirectory, path);
        }
        return file.exists();
    }
}
