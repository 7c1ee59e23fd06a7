package com.base.lib.util;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;

/**
 * Where a class was loaded from: the jar file that holds it and the directory of that jar. A
 * class from a jar file is an extension when the program itself is not in that jar.
 */
public class ClassJarInfo {
    private final File jarFile;

    private ClassJarInfo(File jarFile) {
        this.jarFile = jarFile;
    }

    public static ClassJarInfo forClass(Class<?> clazz) {
        File location = null;
        CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
        if (codeSource != null && codeSource.getLocation() != null) {
            try {
                URL url = codeSource.getLocation();
                location = new File(url.toURI());
            } catch (Exception e) {
                location = null;
            }
        }
        return new ClassJarInfo(location != null && location.isFile() ? location : null);
    }

    /**
     * Whether the class comes from a jar file other than the program's own.
     */
    public boolean isExtension() {
        if (jarFile == null) {
            return false;
        }
        ClassJarInfo own = forClass(ClassJarInfo.class);
        return own.jarFile == null || !own.jarFile.equals(jarFile);
    }

    /**
     * The jar file, or null for a class that does not come from a jar file.
     */
    public File getJarFile() {
        return jarFile;
    }

    public File getRootDir() {
        return jarFile == null ? null : jarFile.getParentFile();
    }

    /**
     * Whether the class comes from a jar file.
     */
    public boolean isJar() {
        return jarFile != null;
    }

    /**
     * The jar file that holds the class (null for a class from a directory).
     */
    public File getArchive() {
        return jarFile;
    }

    /**
     * The directory that holds the jar file.
     */
    public File getDirectory() {
        return getRootDir();
    }
}
