package com.install4j.build.util;

import com.install4j.beans.LauncherConfig;
import com.welrovan.model.LauncherSettings;

import java.io.File;
import java.io.IOException;

/**
 * Paths of generated files relative to the distribution directory.
 */
public class PathHelper {

    private PathHelper() {
    }

    /**
     * The launcher's executable below its executable directory, for example "bin/myapp".
     */
    public static String getLauncherPath(LauncherConfig launcherConfig) {
        LauncherSettings settings = launcherConfig.getLauncherModule().getLauncherSettings();
        String dir = settings.getExecutableDirectory(true).trim();
        String name = settings.getExecutableName(true);
        if (dir.length() == 0 || dir.equals(".")) {
            return name;
        }
        return dir.endsWith("/") || dir.endsWith(File.separator) ? dir + name : dir + "/" + name;
    }

    /**
     * The path of the file below root, compared on canonical paths: "/a/b" under "/a" gives "b".
     * A file that is the root or lies outside it gets its full canonical path.
     */
    public static String getRelativePath(File file, File root) throws IOException {
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.startsWith(rootPath + File.separator)) {
            return filePath.substring(rootPath.length() + 1);
        }
        return filePath;
    }
}
