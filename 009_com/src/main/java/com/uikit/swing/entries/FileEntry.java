package com.uikit.swing.entries;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Class path entry for an archive (jar or zip) or a single class file.
 */
public class FileEntry implements Entry {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void collectClassNames(List<String> classNames) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        String lowerName = file.getName().toLowerCase();
        if (lowerName.endsWith(".class")) {
            classNames.add(file.getName().substring(0, file.getName().length() - 6));
            return;
        }
        if (!file.isFile()) {
            return;
        }
        try {
            ZipFile zipFile = new ZipFile(file);
            try {
                for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                    String name = e.nextElement().getName();
                    if (name.endsWith(".class") && name.indexOf('$') < 0) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            // not a readable archive: it holds no classes
        }
    }

    public String toString() {
        return path;
    }
}
