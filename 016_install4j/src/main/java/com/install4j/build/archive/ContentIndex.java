package com.install4j.build.archive;

import com.install4j.archive.JreHelper;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.ProjectConfig;
import com.install4j.config.media.MediaSettings;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Index of the dist directory of a media file: for each path relative to the dist directory the
 * set of component ids it belongs to, and for each such content set the size of its files. A
 * directory belongs to every component of the files below it.
 */
public class ContentIndex {
    /**
     * The component of content that no downloadable component claims.
     */
    public static final int BASE_COMPONENT = 0;

    private final MediaBuilder2 context;
    private final ProjectConfig projectConfig;
    private final InstallerBuilder builder;
    private final List<File> uninstallFiles;
    private final Map<String, String> substitutions;

    private final Map<String, Set<Integer>> pathComponents = new HashMap<String, Set<Integer>>();
    private final Map<Set<Integer>, Long> contentSizes = new LinkedHashMap<Set<Integer>, Long>();

    public ContentIndex(MediaBuilder2 context, ProjectConfig projectConfig, InstallerBuilder builder, List<File> uninstallFiles,
                        Map<String, String> substitutions) {
        this.context = context;
        this.projectConfig = projectConfig;
        this.builder = builder;
        this.uninstallFiles = uninstallFiles;
        this.substitutions = substitutions;
    }

    public void scan() throws IOException {
        pathComponents.clear();
        contentSizes.clear();
        File distDir = context.getDistDir();
        if (distDir != null && distDir.isDirectory()) {
            scanDirectory(distDir, distDir);
        }
        if (uninstallFiles != null) {
            for (File file : uninstallFiles) {
                if (file.isFile()) {
                    addFile(file.getName(), Collections.singleton(BASE_COMPONENT), file.length());
                }
            }
        }
    }

    private Set<Integer> scanDirectory(File dir, File distDir) throws IOException {
        Set<Integer> dirComponents = new TreeSet<Integer>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    dirComponents.addAll(scanDirectory(child, distDir));
                } else {
                    Set<Integer> components = Collections.singleton(BASE_COMPONENT);
                    addFile(JreHelper.getRelativePath(child, distDir), components, child.length());
                    dirComponents.addAll(components);
                }
            }
        }
        if (!dir.equals(distDir)) {
            if (dirComponents.isEmpty()) {
                dirComponents.add(BASE_COMPONENT);
            }
            pathComponents.put(substitute(JreHelper.getRelativePath(dir, distDir)), dirComponents);
        }
        return dirComponents;
    }

    private void addFile(String relativePath, Set<Integer> components, long size) {
        pathComponents.put(substitute(relativePath), components);
        Long current = contentSizes.get(components);
        contentSizes.put(components, (current == null ? 0L : current) + size);
    }

    private String substitute(String relativePath) {
        if (substitutions != null && substitutions.containsKey(relativePath)) {
            return substitutions.get(relativePath);
        }
        return relativePath;
    }

    /**
     * The components of a path relative to the dist directory, or null for a path not in the
     * index.
     */
    public Set<Integer> getComponents(String relativePath) {
        return pathComponents.get(relativePath);
    }

    /**
     * The total size of the files whose component set is exactly components.
     */
    public long getContentSize(Set<Integer> components) {
        Long size = contentSizes.get(components);
        return size == null ? 0L : size;
    }

    /**
     * The size of the content that a media file contains: all content sets it does not exclude.
     */
    public long getTotalSize(MediaSettings mediaSettings) {
        long total = 0;
        for (Map.Entry<Set<Integer>, Long> entry : contentSizes.entrySet()) {
            if (!ContentFilter.isExcluded(entry.getKey(), mediaSettings)) {
                total += entry.getValue();
            }
        }
        return total;
    }

    public Collection<Set<Integer>> getContentSets() {
        return contentSizes.keySet();
    }
}
