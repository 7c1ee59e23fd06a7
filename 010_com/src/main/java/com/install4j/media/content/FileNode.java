package com.install4j.media.content;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A tree of the files that go into a media file: directory nodes hold named children in the order
 * they were added, file nodes point to the file on disk whose content is used.
 */
public class FileNode implements com.melmedor.config.entries.FileEntry.Node {
    private final String name;
    private final File file;
    private FileNode parent;
    private final List<FileNode> children = new ArrayList<FileNode>();

    private FileNode(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /**
     * An empty directory that stands for the root of the media file.
     */
    public static FileNode createRoot() {
        return new FileNode("", null);
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public FileNode getParent() {
        return parent;
    }

    public List<FileNode> getChildren() {
        return children;
    }

    /**
     * A node without a file on disk is a directory of the tree.
     */
    public boolean isDirectory() {
        return file == null;
    }

    /**
     * Whether a file node's file is on disk; directories always exist.
     */
    public boolean exists() {
        return file == null || file.exists();
    }

    /**
     * Adds a file under the given path ("a/b/x.jar" creates the directories a and b); a node of
     * the same path that is there already is replaced.
     */
    public FileNode addFile(String path, File file) {
        int slash = path.lastIndexOf('/');
        FileNode dir = slash < 0 ? this : getOrCreateDirectory(path.substring(0, slash));
        String fileName = path.substring(slash + 1);
        FileNode existing = dir.getChild(fileName);
        if (existing != null) {
            existing.remove();
        }
        return dir.add(new FileNode(fileName, file));
    }

    /**
     * The directory under the given path, created with its parents where they are missing.
     */
    public FileNode getOrCreateDirectory(String path) {
        FileNode dir = this;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            FileNode child = dir.getChild(part);
            if (child == null) {
                child = dir.add(new FileNode(part, null));
            }
            dir = child;
        }
        return dir;
    }

    private FileNode add(FileNode child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    /**
     * The direct child with the given name, or null.
     */
    public FileNode getChild(String name) {
        for (FileNode child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The first file node with the given name in this subtree, searched depth first, or null.
     */
    public FileNode findFile(String name) {
        for (FileNode child : children) {
            if (!child.isDirectory() && child.name.equals(name)) {
                return child;
            }
            FileNode found = child.findFile(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes this node and its subtree out of the tree.
     */
    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    /**
     * The path from the root, e.g. ".install4j/uninstall.png".
     */
    public String getRelativePath() {
        return getPathWithSeparator('/');
    }

    public String getPathWithSeparator(char separator) {
        if (parent == null) {
            return name;
        }
        String parentPath = parent.getPathWithSeparator(separator);
        return parentPath.isEmpty() ? name : parentPath + separator + name;
    }
}
