package com.melmedor.config.entries.classpath;

import com.melmedor.config.model.ClassPath;

/**
 * An archive on the class path of an executable.
 */
public class ArchiveEntry extends ClassPath.ClassPathArchive {

    public ArchiveEntry(ClassPath classPath) {
        super(classPath.getRootConfig());
    }

    public String getArchivePath() {
        return getLocation(false);
    }

    public void setArchivePath(String archivePath) {
        setLocation(archivePath);
    }
}
