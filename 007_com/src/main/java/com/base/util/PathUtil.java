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

    /**
     * The path with forward slashes only, without "." segments, doubled slashes or a trailing
     * slash: "a\.\b//c/" becomes "a/b/c".
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path.replace('\\', '/');
        while (normalized.indexOf("/./") >= 0) {
            normalized = normalized.replace("/./", "/");
        }
        if (normalized.startsWith("./")) {
            normalized = normalized.substring(2);
        }
        while (normalized.indexOf("//") >= 0) {
            normalized = normalized.replace("//", "/");
        }
        if (normalized.length() > 1 && normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }
}
