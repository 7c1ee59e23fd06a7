package com.welrovan.config.model.classpath;

import com.common.context.LocationContext;
import com.welrovan.config.model.ClasspathItem;

import java.io.File;

/**
 * The kinds of launcher class path entries: an archive, a directory of classes and a directory
 * whose archives are all put on the class path.
 */
public class ClassPathEntries {

    /**
     * The path of an entry as the launcher sees it: paths inside the distribution directory are
     * given relative to it, e.g. "/dist/lib/a.jar" in "/dist" gives "lib/a.jar".
     */
    static String relativeTo(String path, File distDir) {
        File file = new File(path);
        if (distDir != null && file.isAbsolute()) {
            String dir = distDir.getAbsolutePath();
            String filePath = file.getAbsolutePath();
            if (filePath.startsWith(dir + File.separator)) {
                return filePath.substring(dir.length() + 1);
            }
        }
        return path;
    }

    public static class Archive extends ClasspathItem {
        public Archive(LocationContext parentConfig) {
            super(parentConfig);
        }

        public String getArchivePath(File distDir) {
            return relativeTo(getPath(), distDir);
        }
    }

    public static class Directory extends ClasspathItem {
        public Directory(LocationContext parentConfig) {
            super(parentConfig);
        }

        public String getDirectoryPath(File distDir) {
            return relativeTo(getPath(), distDir);
        }
    }

    public static class ScanDirectory extends ClasspathItem {
        public ScanDirectory(LocationContext parentConfig) {
            super(parentConfig);
        }

        public String getScanDirectory(File distDir) {
            return relativeTo(getPath(), distDir);
        }
    }
}
