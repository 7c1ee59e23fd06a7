package com.install4j.build.support;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the content tree of a media file: a directory with children, or a file taken from
 * disk. A mode of -1 means the default mode of the media file.
 */
public class ContentEntry {
    private final String name;
    private final File file;
    private final boolean directory;
    private final Map<String, ContentEntry> children = new LinkedHashMap<String, ContentEntry>();
    private int mode = -1;
    private Integer componentId;

    private ContentEntry(String name, File file, boolean directory) {
        this.name = name;
        this.file = file;
        this.directory = directory;
    }

    public static ContentEntry createRoot() {
        return new ContentEntry("", null, true);
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public boolean isDirectory() {
        return directory;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The id of the component that installs this entry, or null when it is always installed.
     */
    public Integer getComponentId() {
        return componentId;
    }

    public void setComponentId(Integer componentId) {
        this.componentId = componentId;
    }

    public List<ContentEntry> getChildren() {
        return new ArrayList<ContentEntry>(children.values());
    }

    /**
     * The child with the given name (a trailing slash is ignored), or null.
     */
    public ContentEntry getChild(String name) {
        return children.get(trim(name));
    }

    /**
     * The child directory with the given name; it is created when it does not exist yet.
     */
    public ContentEntry getDirectory(String name) {
        String trimmed = trim(name);
        ContentEntry child = children.get(trimmed);
        if (child == null) {
            child = new ContentEntry(trimmed, null, true);
            children.put(trimmed, child);
        }
        return child;
    }

    /**
     * Adds a file (or a directory with the content of a directory on disk) under the given name,
     * replacing a child of the same name.
     */
    public ContentEntry addFile(String name, File file) {
        ContentEntry child = new ContentEntry(trim(name), file, file.isDirectory());
        children.put(child.name, child);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                java.util.Arrays.sort(files);
                for (File f : files) {
                    child.addFile(f.getName(), f);
                }
            }
        }
        return child;
    }

    public void removeChild(String name) {
        children.remove(trim(name));
    }

    /**
     * The summed length of the files in this subtree.
     */
    public long getSize() {
        long size = file != null && file.isFile() ? file.length() : 0;
        for (ContentEntry child : children.values()) {
            size += child.getSize();
        }
        return size;
    }

    private static String trim(String name) {
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    public String toString() {
        return name;
    }
}
