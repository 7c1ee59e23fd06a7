package com.install4j.build.archive;

import com.welrovan.config.model.ClasspathItem;
import com.welneria.framework.classpath.ClassPath;
import com.welneria.framework.classpath.ClassPathEntry;
import com.install4j.build.MediaBuilder2;

import java.io.File;
import java.util.List;

/**
 * Turns the class path entries of a launcher into entries of a class path, with their paths
 * resolved against the project.
 */
public class ClasspathWriter {
    private final MediaBuilder2 context;

    public ClasspathWriter(MediaBuilder2 context) {
        this.context = context;
    }

    /**
     * Adds one entry for each class path item. A relative path is taken from the item's base
     * directory; an item that is missing and may be missing is left out.
     */
    public void addEntries(List<ClasspathItem> items, ClassPath classPath) {
        for (ClasspathItem item : items) {
            File base = item.getBaseDirectory();
            File file = new File(item.getPath());
            if (!file.isAbsolute() && base != null) {
                file = new File(base, item.getPath());
            }
            if (!file.exists() && !item.isFailIfMissing()) {
                continue;
            }
            ClassPathEntry entry = new ClassPathEntry();
            entry.setPath(file.getAbsolutePath());
            classPath.addEntry(entry);
        }
    }

    public MediaBuilder2 getContext() {
        return context;
    }
}
