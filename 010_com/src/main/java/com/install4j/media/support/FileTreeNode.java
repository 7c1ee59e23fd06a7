package com.install4j.media.support;

import com.install4j.config.component.ComponentConfig;
import com.install4j.media.content.ComponentSets;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A node of the installation's file tree: directories (names end with "/") hold their children in
 * the order they were added, files point to the file on disk and belong to a set of components
 * (the set {0} for files of no component).
 */
public class FileTreeNode {
    private final String name;
    private final File file;
    private FileTreeNode parent;
    private Set<Integer> componentIds = Collections.singleton(0);
    private final List<FileTreeNode> children = new ArrayList<FileTreeNode>();

    private FileTreeNode(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public static FileTreeNode createRoot() {
        return new FileTreeNode("", null);
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public boolean isDirectory() {
        return name.isEmpty() || name.endsWith("/");
    }

    public List<FileTreeNode> getChildren() {
        return children;
    }

    public Set<Integer> getComponentIds() {
        return componentIds;
    }

    public FileTreeNode getChild(String name) {
        for (FileTreeNode child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The path from the root with '/' separators; directories end with "/".
     */
    public String getPath() {
        return parent == null ? name : parent.getPath() + name;
    }

    /**
     * The directory of the given path ("a/b/"), created with its parents where they are missing.
     */
    public FileTreeNode getOrCreateDirectory(String path) {
        FileTreeNode dir = this;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                FileTreeNode child = dir.getChild(part + "/");
                dir = child != null ? child : dir.add(new FileTreeNode(part + "/", null));
            }
        }
        return dir;
    }

    private FileTreeNode add(FileTreeNode child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    /**
     * Adds a file of no component under this directory; one of the same name is replaced.
     */
    public FileTreeNode addFile(String name, File file, ComponentSets sets) {
        FileTreeNode existing = getChild(name);
        if (existing != null) {
            children.remove(existing);
            sets.remove(existing.componentIds, existing);
        }
        FileTreeNode node = add(new FileTreeNode(name, file));
        sets.add(node.componentIds, node);
        return node;
    }

    /**
     * Adds the file, or the directory with everything below it, under this directory.
     */
    public void addFileTree(File file, ComponentSets sets) {
        if (file.isDirectory()) {
            FileTreeNode dir = getOrCreateDirectory(file.getName());
            File[] files = file.listFiles();
            if (files != null) {
                java.util.Arrays.sort(files);
                for (File child : files) {
                    dir.addFileTree(child, sets);
                }
            }
        } else {
            addFile(file.getName(), file, sets);
        }
    }

    /**
     * Moves the files below the component's paths from their set to the component's.
     */
    public void assignComponent(ComponentConfig component, ComponentSets sets) {
        int id = Integer.parseInt(component.getId());
        for (String path : component.getFiles()) {
            FileTreeNode node = find(path);
            if (node != null) {
                node.assign(id, sets);
            }
        }
    }

    private void assign(int id, ComponentSets sets) {
        if (isDirectory()) {
            for (FileTreeNode child : children) {
                child.assign(id, sets);
            }
        } else {
            sets.remove(componentIds, this);
            java.util.Set<Integer> ids = new java.util.TreeSet<Integer>(componentIds);
            ids.remove(0);
            ids.add(id);
            componentIds = ids;
            sets.add(componentIds, this);
        }
    }

    private FileTreeNode find(String path) {
        FileTreeNode node = this;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            FileTreeNode child = node.getChild(part);
            if (child == null) {
                child = node.getChild(part + "/");
            }
            if (child == null) {
                return null;
            }
            node = child;
        }
        return node;
    }
}
