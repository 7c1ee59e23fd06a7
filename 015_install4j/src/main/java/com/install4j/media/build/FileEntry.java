package com.install4j.media.build;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A file or directory in the tree of files that go into a media file. The relative path is the
 * path below the installation directory.
 */
public class FileEntry {

    /**
     * Platform-specific attributes of an installed file, e.g. its Unix mode.
     */
    public interface Attributes {
    }

    private final String relativePath;
    private final File file;
    private final boolean directory;
    private final Attributes attributes;
    private final List<FileEntry> children = new ArrayList<>();

    public FileEntry(String relativePath, File file, boolean directory, Attributes attributes) {
        this.relativePath = relativePath;
        this.file = file;
        this.directory = directory;
        this.attributes = attributes;
    }

    public static FileEntry createRoot() {
        return new FileEntry("", null, true, null);
    }

    public FileEntry addChild(FileEntry child) {
        children.add(child);
        return child;
    }

    public List<FileEntry> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public String getRelativePath() {
        return relativePath;
    }

    public File getFile() {
        return file;
    }

    public boolean isDirectory() {
        return directory;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * The total size of the files in this tree.
     */
    public long getSize() {
        long size = directory ? 0 : file.length();
        for (FileEntry child : children) {
            size += child.getSize();
        }
        return size;
    }
}
