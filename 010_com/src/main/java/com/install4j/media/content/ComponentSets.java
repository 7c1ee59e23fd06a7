package com.install4j.media.content;

import com.install4j.config.media.MediaInstallerConfig;
import com.install4j.media.support.FileTreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The files of the installation grouped by the set of components that install them; the set {0}
 * holds the files of no component.
 */
public class ComponentSets {
    private final Map<Set<Integer>, List<FileTreeNode>> sets = new LinkedHashMap<Set<Integer>, List<FileTreeNode>>();

    public void add(Set<Integer> componentIds, FileTreeNode file) {
        sets.computeIfAbsent(componentIds, k -> new ArrayList<FileTreeNode>()).add(file);
    }

    public void remove(Set<Integer> componentIds, FileTreeNode file) {
        List<FileTreeNode> files = sets.get(componentIds);
        if (files != null) {
            files.remove(file);
            if (files.isEmpty()) {
                sets.remove(componentIds);
            }
        }
    }

    public List<Set<Integer>> getSets() {
        return new ArrayList<Set<Integer>>(sets.keySet());
    }

    public List<Set<Integer>> getIdSets() {
        return getSets();
    }

    public List<FileTreeNode> getFiles(Set<Integer> componentIds) {
        List<FileTreeNode> files = sets.get(componentIds);
        return files == null ? new ArrayList<FileTreeNode>() : files;
    }

    public long getSize(Set<Integer> componentIds) {
        long size = 0;
        for (FileTreeNode file : getFiles(componentIds)) {
            size += file.getFile().length();
        }
        return size;
    }

    /**
     * The size of all sets that the media file does not exclude.
     */
    public long getTotalSize(MediaInstallerConfig config) {
        long size = 0;
        for (Set<Integer> componentIds : sets.keySet()) {
            if (!isExcluded(componentIds, config)) {
                size += getSize(componentIds);
            }
        }
        return size;
    }

    /**
     * A set is excluded when all its components are excluded from the media file; the files of no
     * component (id 0) are never excluded.
     */
    public static boolean isExcluded(Set<Integer> componentIds, MediaInstallerConfig config) {
        if (componentIds.isEmpty() || componentIds.contains(0)) {
            return false;
        }
        for (Integer id : componentIds) {
            if (!config.getExcludedComponentIds().contains(String.valueOf(id))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ids of the set separated by commas, e.g. "1,3".
     */
    public static String toString(Set<Integer> componentIds) {
        StringBuilder result = new StringBuilder();
        for (Integer id : componentIds) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(id);
        }
        return result.toString();
    }
}
